/*
 * Static HTTP helpers built on one shared OkHttpClient. The request builders create form POST,
 * JSON POST, multipart upload or GET requests, and all of them pass through executeRequest.
 * executeRequest checks the listener and connectivity, lazily creates the client and a main-thread
 * Handler, and enqueues the call. Replies arrive on OkHttp's background thread; processResult
 * unpacks the JSON envelope there, and every listener callback on that asynchronous path is posted
 * to the main thread. Failures found before sending are reported at once on the caller's thread:
 * no network gives -255 and bad upload arguments give -253. A missing listener only shows a toast.
 */
package com.obmeno.sciencepalace.utils.base.okhttp3;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.SciencePalaceApp;
import com.obmeno.sciencepalace.utils.NetworkDetection;
import com.obmeno.sciencepalace.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BaseWeb {

    /**
     * Created once by initOkHttpClinet and shared by all requests.
     */
    private static OkHttpClient mOkHttpClient;
    /**
     * A Handler on the main looper that moves every asynchronous callback onto the UI thread.
     */
    private static Handler mDelivery;

    /**
     * Keys of the server's JSON envelope: "success" is the flag, "msgcode" and "msg" carry
     * business errors, and "data" or "result" carries the payload.
     */
    private static final String RESPONSE_SUCCESS = "success";
    private static final String RESPONSE_CODE = "msgcode";
    private static final String RESPONSE_MESSAGE = "msg";
    private static final String RESPONSE_DATAD = "data";
    private static final String RESPONSE_RESULT = "result";

    /**
     * post请求
     *
     * @param apiName  访问地址
     * @param params   用户填写的参数,可为null
     * @param listener 回调
     */
    @SuppressWarnings("rawtypes")
    protected static void requestPost(String apiName, Map<String, String> params, final BaseWebResultListener listener) {

        // Null or empty params still produce a POST, with an empty form body.
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (params != null && params.size() > 0) {
            Set<Map.Entry<String, String>> entrys = params.entrySet();
            for (Map.Entry<String, String> entry : entrys) {
                // A null value is sent as the text "null".
                formBuilder.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }

        RequestBody body = formBuilder.build();
        Request request = new Request.Builder()
                .url(apiName)
                .post(body)
                .build();
        executeRequest(request, listener);
    }

    /**
     * @param apiName  获取信息的访问地址
     * @param listener 相关回调对象
     */
    protected static void requestGet(String apiName, final BaseWebResultListener listener) throws BizException {
        // No body is attached, so any query must already be in apiName, for example as built by
        // buildAccessUrl.
        Request.Builder builder = new Request.Builder().url(apiName);
        Request request = builder.build();
        executeRequest(request, listener);
    }

    /**
     * @param apiName  获取信息的访问地址
     * @param json     提交的json内容
     * @param listener 相关回调对象
     */
    protected static void requestJson(String apiName, String json, final BaseWebResultListener listener) {
        // The JSON string is sent verbatim as the body, encoded as UTF-8.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder()
                .url(apiName)
                .post(body)
                .build();
        executeRequest(request, listener);
    }

    /**
     * @param apiName     获取信息的访问地址
     * @param files       所有需要上传的文件列表
     * @param fileKeys    需要上传的文件的key集合
     * @param params      保存正常提交数据的map对象
     * @param onHttpLiner 相关回调对象
     */
    @SuppressWarnings("rawtypes")
    protected static void requestUpload(String apiName, File[] files, String[] fileKeys,
                                        Map<String, String> params, final BaseWebResultListener onHttpLiner) {

        // The FORM type makes the body multipart/form-data.
        MultipartBody.Builder mdb = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null && params.size() > 0) {
            Iterator iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                // Each text field becomes its own part, named by its key in the
                // Content-Disposition header and sent without a media type.
                Headers headers = Headers.of("Content-Disposition", "form-data; name=\"" + entry.getKey() + "\"");
                mdb.addPart(headers, RequestBody.create(null, (String) entry.getValue()));
            }
        }

        // Files and keys are paired by index, so both must be non-empty and of equal length. For
        // example, two files with one key go to the else branch and nothing is sent.
        if (files != null && files.length > 0 && fileKeys != null && fileKeys.length > 0 && files.length == fileKeys.length) {
            for (int i = 0; i < files.length; i++) {
                // guess file type
                File file = files[i];
                String fileName = file.getName();
                // The content type is guessed from the file name's extension, and the guess falls
                // back to application/octet-stream when no type is known.
                String fileBodyType = URLConnection.getFileNameMap().getContentTypeFor(fileName);
                if (fileBodyType == null) {
                    fileBodyType = "application/octet-stream";
                }
                RequestBody fileBody = RequestBody.create(MediaType.parse(fileBodyType), file);
                Headers heraders = Headers.of("Content-Disposition", "form-data; name=\"" + fileKeys[i] + "\"; filename=\"" + file.getName() + "\"");
                mdb.addPart(heraders, fileBody);
            }
            MultipartBody requestBody = mdb.build();
            Request request = new Request.Builder()
                    .url(apiName)
                    .post(requestBody)
                    .build();
            executeRequest(request, onHttpLiner);

        } else {
            // Reported synchronously on the caller's thread with a null request, before any
            // network activity.
            onHttpLiner.onBizError(-253, "上传文件参数错误，请检查参数！", null);
        }
    }

    /**
     * 接收到API的返回后，进行处理
     * <p/>
     * 开放了错误码！
     *
     * @param request 请求体
     * @param listner 接口回调对象
     */
    private static void executeRequest(Request request, final BaseWebResultListener listner) {
        // Without a listener there is nowhere to report results, so only a toast is shown and no
        // request is made.
        if (listner == null){
            Toast.makeText(SciencePalaceApp.getAppContext(), "网络访问回调没配置，请联系开发人员！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Connectivity is checked before the client exists, so an offline first call never creates
        // it; the -255 error reaches the listener synchronously.
        boolean bNetword = NetworkDetection.isNetworkAvailable(SciencePalaceApp.getAppContext());
        if (!bNetword) {
            Toast.makeText(SciencePalaceApp.getAppContext(), "无法连接到网络，请检查网络配置！", Toast.LENGTH_SHORT).show();
            listner.onBizError(-255, "无法连接到网络，请检查网络配置！", request);
            return;
        }

        // This must run before enqueue, because every callback below posts through mDelivery.
        initOkHttpClinet();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SciencePalaceApp.getAppContext(), "网络访问错误，请稍后重试。", Toast.LENGTH_SHORT).show();
                        listner.onError(call.request(), e);
                        call.cancel();
                    }
                });

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // isSuccessful accepts any status from 200 to 299, but only exactly 200 is parsed.
                // For example, 204 takes the -254 branch.
                if (response.isSuccessful() && response.code() == 200) {
                    String result;
                    try {
                        // string() reads the whole body into memory and closes it.
                        result = response.body().string();
                    } catch (IOException e) {
                        // OkHttp only logs what onResponse throws, so the listener must hear it here
                        onFailure(call, e);
                        return;
                    }
                    // Still on OkHttp's thread; processResult does its own posting to the main
                    // thread.
                    processResult(result, listner, call.request());

                } else {
                    // Closing releases the connection, and the status code remains readable inside
                    // the posted runnable.
                    response.close();
                    mDelivery.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SciencePalaceApp.getAppContext(), "网络访问错误，请稍后重试。", Toast.LENGTH_SHORT).show();
                            listner.onBizError(-254, "网络访问出错了！responseCode is :" + response.code(), call.request());
                            call.cancel();
                        }
                    });
                }
            }
        });
    }

    private static void processResult(String result, final BaseWebResultListener listner, final Request request) {
        try {
            JsonParser parser = new JsonParser();
            final JsonObject json = parser.parse(result).getAsJsonObject();
            // If "success" is absent, get returns null and the call throws; the catch below turns
            // that into onError.
            if (json.get(RESPONSE_SUCCESS).getAsBoolean()) {
                //一般结构中如果是get类的方法而非post类提交的事项，外层只会有success和data
                //所以若发现有data标签则返回data内的信息，若不存在则返回result或success的信息，给到回调里。
                final JsonElement resultElement;
                // Examples: {"success":true,"data":{...}} yields the data object,
                // {"success":true,"result":5} yields 5, and {"success":true} yields the boolean
                // true.
                if (json.has(RESPONSE_DATAD)) {
                    // Gson stores a JSON null as JsonNull, so {"data":null} passes JsonNull to the
                    // listener.
                    if (json.get(RESPONSE_DATAD) != null) {
                        resultElement = json.get(RESPONSE_DATAD);
                    } else {
                        resultElement = json.get(RESPONSE_SUCCESS);
                    }

                } else {
                    if (json.get(RESPONSE_RESULT) != null) {
                        resultElement = json.get(RESPONSE_RESULT);
                    } else {
                        resultElement = json.get(RESPONSE_SUCCESS);
                    }
                }
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        listner.onResponse(resultElement);
                    }
                });
            } else {
                // For example, {"success":false,"msgcode":3,"msg":"x"} calls onBizError(3, "x",
                // request). A missing msgcode or msg throws and ends in onError.
                final Integer code = json.get(RESPONSE_CODE).getAsInt();
                final String message = json.get(RESPONSE_MESSAGE).getAsString();
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        listner.onBizError(code, message, request);
                        Toast.makeText(SciencePalaceApp.getAppContext(), message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception e) {
            // Catches any parse or field failure, including a body that is not a JSON object, and
            // reports it as a general error.
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SciencePalaceApp.getAppContext(), "网络访问错误，请稍后重试。", Toast.LENGTH_SHORT).show();
                    listner.onError(request, e);
                }
            });
        }
    }

    /**
     * Each object is built on the first call and reused by every later request; the connect
     * timeout is given in seconds.
     */
    private static void initOkHttpClinet() {
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(LocalConfig.HTTP_CONNECT_TIME, TimeUnit.SECONDS)
                    .build();
        }
        if (mDelivery == null) {
            mDelivery = new Handler(Looper.getMainLooper());
        }

    }

    /**
     * 根据传入的AccessType和传入的键值对生成API访问链接
     *
     * @param accessType   访问方法
     * @param accessAction 访问动作
     * @param accessParam  访问参数
     * @return
     */
    protected static String buildAccessUrl(String accessType,
                                           final String accessAction, Map<String, String> accessParam) {

        // For example, if the base is B, then type "user/", action "login" and params {id=7} give
        // B + "user/login?id=7".
        String baseUrl = LocalConfig.SERVER_URL_API;

        // If either part is empty, the base URL is returned alone and any params are dropped.
        if (StringUtils.isEmpty(accessAction) || StringUtils.isEmpty(accessType)) {
            return baseUrl;
        }
        // The parts are joined with no separator, so any slashes must already be inside them.
        String callUrl = baseUrl + accessType + accessAction;

        if (accessParam != null && accessParam.size() > 0) {
            Set<Map.Entry<String, String>> entrys = accessParam.entrySet();
            // HttpUrl.parse only accepts http and https URLs, so callUrl must be one;
            // addQueryParameter percent-encodes each key and value.
            HttpUrl.Builder builder = HttpUrl.parse(callUrl).newBuilder();
            for (Map.Entry<String, String> entry : entrys) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            callUrl = builder.build().toString();
        }
        return callUrl;
    }

}
