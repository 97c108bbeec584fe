/*
 * Fetches the visit notes for individual and group visitors through ConfigManageWeb with the
 * "configManageAction!" prefix. Both methods send an empty parameter map and use the same adapter:
 * a new Gson parses the JSON into the UI listener's type, the result is delivered, and then the
 * empty doSaveInfos runs. Errors and business errors are forwarded unchanged.
 */
package com.obmeno.sciencepalace.api.biz;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.ResultWebListener;
import com.obmeno.sciencepalace.api.web.ConfigManageWeb;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 应用配置相关接口
 */
public class ConfigManageBiz {


    /**
     * 应用配置相关接口
     */
    private static final String CONFIG_MANAGE_ACTION = "configManageAction!";

    /**
     * 获取参观须知
     *
     * @param listener 回调函数
     */
    public static void searchVisitNotes(final ResultUIListener listener) {
        // The map is empty but not null, so the web layer always receives a map object even though
        // no parameters are needed.
        Map<String, String> params = new HashMap<>();
        ConfigManageWeb.searchVisitNotes(CONFIG_MANAGE_ACTION, params, new ResultWebListener() {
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
                // If the JSON does not fit listener.getType(), Gson throws here, and the UI
                // listener gets no result.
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
     * 获取参观须知(团队)
     *
     * @param listener 回调函数
     */
    public static void searchGroupVisitNotes(final ResultUIListener listener) {
        Map<String, String> params = new HashMap<>();
        // Differs from searchVisitNotes only in the ConfigManageWeb method it calls; the
        // parameters and callback handling are the same.
        ConfigManageWeb.searchGroupVisitNotes(CONFIG_MANAGE_ACTION, params, new ResultWebListener() {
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
}
