/*
 * Wraps three notice requests: a filtered, paged list, a delete of one notice, and a fetch of one
 * notice by guid. Each packs its arguments into a string map and calls the matching
 * NotificationApiWeb method with a shared action prefix. The list and delete calls carry the
 * session token, while the single-notice fetch sends only the guid. Each request gets its own
 * ResultWebListener. It forwards errors and business codes to the caller's ResultUIListener and,
 * on success, converts the JSON with Gson into the listener's type before handing it over.
 */
package com.obmeno.sciencepalace.api.biz;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.ResultWebListener;
import com.obmeno.sciencepalace.api.web.NotificationApiWeb;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class NotificationApiBiz {

    /**
     * Prefix passed to every NotificationApiWeb call in this class.
     */
    private static final String NOTIFICATION_ACTION = "myNoticeAction!";

    /**
     * 按条件查询消息接口
     */
    public static void getNoticeList(String token, int page , int row, int ifIsMine,
                                     String queryParam, final ResultUIListener listener) {

        // ifIsMine is sent as a decimal string like page and row, so 1 becomes "1"; queryParam
        // goes in unchanged, so a null query is stored as a null map value rather than left out.
        Map<String , String> params = new HashMap<>();
        params.put("token" , token);
        params.put("page" , String.valueOf(page));
        params.put("row" , String.valueOf(row));
        params.put("ifIsMine" ,String.valueOf(ifIsMine));
        params.put("queryParam" , queryParam);


        NotificationApiWeb.getNoticeList(NOTIFICATION_ACTION , params ,
                new ResultWebListener() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // The failed Request is forwarded with the exception so the caller can
                        // tell which call failed.
                        listener.onError(request , e);
                    }

                    @Override
                    public void onResponse(JsonElement result) {
                        // Because the caller's listener chooses the deserialization target, each
                        // of the three methods can return a different model without parsing code
                        // of its own.
                        Type type = listener.getType();
                        listener.onResponse(new Gson().fromJson(result, type));
                        doSaveInfos(result);
                    }

                    @Override
                    public void onBizError(int code, String msg, Request request) {
                        listener.onBizError(code, msg , request);
                    }

                    @Override
                    protected void doSaveInfos(JsonElement result) {

                    }
                });
    }


    /**
     * Deletion is keyed by both the token and the notice guid; its reply is parsed through the
     * listener's type, the same way as a query.
     */
    public static void deleteMyNotice(String token, String guid, final ResultUIListener listener) {

        Map<String , String> params = new HashMap<>();
        params.put("token" , token);
        params.put("guid" , guid);

        NotificationApiWeb.deleteMyNotice(NOTIFICATION_ACTION , params ,
                new ResultWebListener() {
                    @Override
                    public void onError(Request request, Exception e) {
                        listener.onError(request , e);
                    }

                    @Override
                    public void onResponse(JsonElement result) {
                        Type type = listener.getType();
                        listener.onResponse(new Gson().fromJson(result, type));
                        doSaveInfos(result);
                    }

                    @Override
                    public void onBizError(int code, String msg, Request request) {
                        listener.onBizError(code, msg , request);
                    }

                    @Override
                    protected void doSaveInfos(JsonElement result) {

                    }
                });
    }

    /**
     * Unlike the other two calls, no token is added, so the request carries only the guid.
     */
    public static void getNoticeInfo(String guid, final ResultUIListener listener) {
        Map<String , String> params = new HashMap<>();
        params.put("guid" , guid);


        NotificationApiWeb.getNoticeInfo(NOTIFICATION_ACTION , params ,
                new ResultWebListener() {
                    @Override
                    public void onError(Request request, Exception e) {
                        listener.onError(request , e);
                    }

                    @Override
                    public void onResponse(JsonElement result) {
                        Type type = listener.getType();
                        listener.onResponse(new Gson().fromJson(result, type));
                        // doSaveInfos runs only after the UI listener has returned normally.
                        doSaveInfos(result);
                    }

                    @Override
                    public void onBizError(int code, String msg, Request request) {
                        listener.onBizError(code, msg , request);
                    }

                    @Override
                    protected void doSaveInfos(JsonElement result) {

                    }
                });
    }


}
