/*
 * Wraps the activity endpoints. Each method puts its arguments into string maps, calls the
 * matching ActivityApiWeb method with the "activityApiAction!" prefix, and adapts the web callback
 * to the caller's ResultUIListener. Every adapter passes errors and business errors through
 * unchanged. On success it parses the JSON into listener.getType() with a new Gson, delivers the
 * result, then calls doSaveInfos, which is empty. The order is always parse, deliver, save, so a
 * parse failure reaches neither the UI listener nor doSaveInfos.
 */
package com.obmeno.sciencepalace.api.biz;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.ResultWebListener;
import com.obmeno.sciencepalace.api.web.ActivityApiWeb;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 活动相关接口
 */
public class ActivityApiBiz {

    private static final String ACTIVITY_ACTION = "activityApiAction!";

    /**
     * 获取首页最新活动的列表
     *
     * @param listener 回调函数
     */
    public static void getHomeActivit(int page, int row, String queryParam, final ResultUIListener listener) {
        // page, row and queryParam are sent on every call without checks, so a page of 0 or a
        // negative row goes to the server as given.
        Map<String, String> params = new HashMap<>();
        // Ints are sent as decimal strings, so page 2 and row 10 become "2" and "10". A null
        // queryParam is stored as a null map value, which HashMap accepts.
        params.put("page", String.valueOf(page));
        params.put("row", String.valueOf(row));
        params.put("queryParam", queryParam);
        ActivityApiWeb.getHomeActivities(ACTIVITY_ACTION, params, new ResultWebListener() {
            @Override
            protected void doSaveInfos(JsonElement jsonObject) {
            }

            @Override
            public void onError(Request request, Exception e) {
                // Transport failures reach the UI listener with the original request and
                // exception.
                listener.onError(request, e);
            }

            @Override
            public void onResponse(JsonElement serverResponse) {
                Type type = listener.getType();
                // The result reaches the listener as Object, so the listener must cast it to the
                // type its getType reports.
                Object result = new Gson().fromJson(serverResponse, type);
                listener.onResponse(result);
                doSaveInfos(serverResponse);
            }

            @Override
            public void onBizError(int code, String msg, Request request) {
                listener.onBizError(code, msg, request);
            }
        });
    }

    /**
     * 获取活动详情页相关数据
     *
     * @param listener 回调函数
     */
    public static void getActivityInfo(String guid, String token, final ResultUIListener listener) {
        Map<String, String> params = new HashMap<>();
        // The guid and token both go into the single parameter map, and the detail request uses no
        // second map.
        params.put("guid", guid);
        params.put("token", token);
        ActivityApiWeb.getActivityInfo(ACTIVITY_ACTION, params, new ResultWebListener() {
            @Override
            protected void doSaveInfos(JsonElement jsonObject) {
            }

            @Override
            public void onError(Request request, Exception e) {
                listener.onError(request, e);
            }

            @Override
            public void onResponse(JsonElement serverResponse) {
                Type type = listener.getType();
                Object result = new Gson().fromJson(serverResponse, type);
                listener.onResponse(result);
                doSaveInfos(serverResponse);
            }

            @Override
            public void onBizError(int code, String msg, Request request) {
                listener.onBizError(code, msg, request);
            }
        });
    }

    /**
     * 活动报名
     *
     * @param listener 回调函数
     */
    public static void addActivityUser(String associatedGuid, String token, String userName, String userTelephone, String userId,
                                       int numWithPerson, String activityTime, final ResultUIListener listener) {
        Map<String, String> params = new HashMap<>();
        // Only the token goes in the first map. The sign-up fields go in the second map passed to
        // addActivityUser, with numWithPerson sent as a decimal string, such as "3".
        params.put("token", token);
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("associated_guid", associatedGuid);
        extraParams.put("user_name", userName);
        extraParams.put("user_telephone", userTelephone);
        extraParams.put("user_id", userId);
        extraParams.put("numWithPerson", String.valueOf(numWithPerson));
        extraParams.put("activityTime", activityTime);
        ActivityApiWeb.addActivityUser(ACTIVITY_ACTION, params, extraParams, new ResultWebListener() {
            @Override
            protected void doSaveInfos(JsonElement jsonObject) {
            }

            @Override
            public void onError(Request request, Exception e) {
                listener.onError(request, e);
            }

            @Override
            public void onResponse(JsonElement serverResponse) {
                Type type = listener.getType();
                Object result = new Gson().fromJson(serverResponse, type);
                // The UI listener is called before doSaveInfos, so nothing saved by that step is
                // available inside the UI callback.
                listener.onResponse(result);
                doSaveInfos(serverResponse);
            }

            @Override
            public void onBizError(int code, String msg, Request request) {
                listener.onBizError(code, msg, request);
            }
        });
    }

    /**
     * 我参与的活动列表
     *
     * @param listener 回调函数
     */
    public static void getMyActivityInfoList(String token, int page, int row, String queryParam, final ResultUIListener listener) {
        // Uses the same paging parameters as getHomeActivit, plus the token in the same map.
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("page", String.valueOf(page));
        params.put("row", String.valueOf(row));
        params.put("queryParam", queryParam);
        ActivityApiWeb.getMyActivityInfoList(ACTIVITY_ACTION, params, new ResultWebListener() {
            @Override
            protected void doSaveInfos(JsonElement jsonObject) {
            }

            @Override
            public void onError(Request request, Exception e) {
                listener.onError(request, e);
            }

            @Override
            public void onResponse(JsonElement serverResponse) {
                Type type = listener.getType();
                Object result = new Gson().fromJson(serverResponse, type);
                listener.onResponse(result);
                doSaveInfos(serverResponse);
            }

            @Override
            public void onBizError(int code, String msg, Request request) {
                listener.onBizError(code, msg, request);
            }
        });
    }

    /**
     * 取消我的活动
     *
     * @param listener 回调函数
     */
    public static void cancelActivity(String token, String guid, final ResultUIListener listener) {
        // Unlike addActivityUser, the token goes in the second map together with the guid, and the
        // first map is sent empty.
        Map<String, String> params = new HashMap<>();
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("token", token);
        extraParams.put("guid", guid);
        ActivityApiWeb.cancelActivity(ACTIVITY_ACTION, params, extraParams, new ResultWebListener() {
            @Override
            protected void doSaveInfos(JsonElement jsonObject) {
            }

            @Override
            public void onError(Request request, Exception e) {
                listener.onError(request, e);
            }

            @Override
            public void onResponse(JsonElement serverResponse) {
                Type type = listener.getType();
                Object result = new Gson().fromJson(serverResponse, type);
                listener.onResponse(result);
                doSaveInfos(serverResponse);
            }

            @Override
            public void onBizError(int code, String msg, Request request) {
                // Business errors keep the server's code and message and are not remapped or
                // retried here.
                listener.onBizError(code, msg, request);
            }
        });
    }
}
