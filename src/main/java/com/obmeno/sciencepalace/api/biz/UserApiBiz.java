/*
 * Wraps seven account requests: register, login, profile fetch, logout, password change, file
 * upload and profile update. Each packs its arguments into a string map and calls the matching
 * UserApiWeb method with the shared action prefix. Five of them (register, login, updatePassWord,
 * uploadFile, updateUser) also pass null as an extra argument before the map. Login adds the
 * device's JPush registration ID read through the application context. updateUser sends its
 * optional fields only when they are non-blank and maps the sex label to a code. Every call relays
 * errors to the caller's ResultUIListener and converts successful JSON with Gson into that
 * listener's type.
 */
package com.obmeno.sciencepalace.api.biz;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.obmeno.sciencepalace.SciencePalaceApp;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.ResultWebListener;
import com.obmeno.sciencepalace.api.web.UserApiWeb;
import com.obmeno.sciencepalace.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class UserApiBiz {

    /**
     * Prefix passed to every UserApiWeb call in this class.
     */
    private static final String USER_ACTION = "userApiAction!";

    /**
     * All four fields are sent as given with no blank checks, unlike updateUser, so empty or null
     * values reach the Web layer unchanged.
     */
    public static void register(String name, String idCard, String mobilePhone, String password,
                                final ResultUIListener listener) {

        Map<String , String> params = new HashMap<>();
        params.put("name" , name);
        params.put("idCard" , idCard);
        params.put("mobilePhone" , mobilePhone);
        params.put("password" , password);

        UserApiWeb.register(USER_ACTION , null , params , new ResultWebListener() {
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

    public static void login(String userCode, String password, final ResultUIListener listener) {
        Map<String , String> params = new HashMap<>();
        params.put("userCode" , userCode);
        params.put("password" , password);
        // The device ID is read from JPush at call time using SciencePalaceApp.getAppContext(), so
        // login depends on that context being available; whatever value JPush reports at that
        // moment is sent.
        params.put("deviceId" , JPushInterface.getRegistrationID(SciencePalaceApp.getAppContext()));

        UserApiWeb.login(USER_ACTION , null , params , new ResultWebListener() {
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
     * The profile fetch needs only the token and uses the Web method without the extra null
     * argument.
     */
    public static void getUserInfo(String token, final ResultUIListener listener) {
        Map<String , String> params = new HashMap<>();
        params.put("token" , token);
        UserApiWeb.getUserInfo(USER_ACTION , params , new ResultWebListener() {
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
     * Logout sends only the token; the reply is still parsed with the listener's type before
     * delivery.
     */
    public static void logout(String token, final ResultUIListener listener) {
        Map<String , String> params = new HashMap<>();
        params.put("token" , token);
        UserApiWeb.logout(USER_ACTION , params , new ResultWebListener() {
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
     * The old and new passwords are both sent unchanged alongside the token; no comparison or
     * blank check is done here.
     */
    public static void updatePassWord(String token, String oldPassword, String password,
                                      final ResultUIListener listener) {
        Map<String , String> params = new HashMap<>();
        params.put("token" , token);
        params.put("oldPassword" , oldPassword);
        params.put("password" , password);

        UserApiWeb.updatePassWord(USER_ACTION , null,  params , new ResultWebListener() {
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
     * The file content arrives already encoded as a string and is forwarded unchanged; this method
     * does no encoding or size check.
     */
    public static void uploadFile(String token, String strFileB64, final ResultUIListener listener) {
        Map<String , String> params = new HashMap<>();
        params.put("token" , token);
        params.put("strFileB64" , strFileB64);

        UserApiWeb.uploadFile(USER_ACTION, null, params , new ResultWebListener() {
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

    public static void updateUser(String token, String strFileGuid, String name, String sex,
                                  String birthday, String idCard, String mobilePhone,
                                  final ResultUIListener listener) {
        // token and name are always put, even when name is blank; each other field is added only
        // when StringUtils.isNotBlank accepts it, so a blank value is left out of the request
        // rather than sent empty.
        Map<String , String> params = new HashMap<>();
        params.put("token" , token);
        params.put("name" , name);

        if (StringUtils.isNotBlank(idCard)) {
            params.put("idCard" , idCard);
        }

        if (StringUtils.isNotBlank(strFileGuid)) {
            params.put("strFileGuid" , strFileGuid);
        }

        // "男" (male) is sent as 0, anything else as 1
        if (StringUtils.isNotBlank(sex)) {
            // For example, "女" or any other non-blank text gives "1"; the comparison is exact, so
            // " 男" with a leading space also gives "1".
            params.put("sex" , sex.equals("男")? "0":"1");
        }
        if (StringUtils.isNotBlank(birthday)) {
            params.put("birthday" , birthday);
        }
        if (StringUtils.isNotBlank(mobilePhone)) {
            params.put("mobilePhone" , mobilePhone);
        }



        // Like register, login, updatePassWord and uploadFile, this call passes null before the
        // parameter map.
        UserApiWeb.updateUser(USER_ACTION, null, params , new ResultWebListener() {
            @Override
            public void onError(Request request, Exception e) {
                listener.onError(request , e);
            }

            @Override
            public void onResponse(JsonElement result) {
                Type type = listener.getType();
                // The listener's getType decides the parsed class, and doSaveInfos sees the raw
                // JSON only after the UI listener returns.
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


}
