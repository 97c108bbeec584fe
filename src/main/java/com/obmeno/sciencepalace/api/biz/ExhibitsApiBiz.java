/*
 * Wraps the exhibit list, detail and code-lookup requests. Each method builds a string map and
 * calls ExhibitsApiWeb with the "exhibitsApiAction!" prefix. Its adapter parses success JSON into
 * the UI listener's type and forwards errors and business errors, and the empty doSaveInfos runs
 * last.
 */
package com.obmeno.sciencepalace.api.biz;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.ResultWebListener;
import com.obmeno.sciencepalace.api.web.ExhibitsApiWeb;
import com.obmeno.sciencepalace.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 展品相关
 */
public class ExhibitsApiBiz {

    private static final String EXHIBITS_ACTION = "exhibitsApiAction!";

    /**
     * 展品列表
     *
     * @param listener 回调函数
     */
    public static void getExhibitsList(int page, int row, int floor, String tip, String theme, String name, final ResultUIListener listener) {
        Map<String, String> params = new HashMap<>();
        // page and row are always sent, even when they are zero or negative.
        params.put("page", String.valueOf(page));
        params.put("row", String.valueOf(row));
        // Filters are optional: floor is sent only when it is positive, and tip, theme and name
        // only when StringUtils.isNotBlank accepts them. For getExhibitsList(1, 10, 0, "", "x",
        // null), the map holds page "1", row "10" and theme "x", with no floor, tip or name keys.
        if (floor > 0) {
            params.put("floor", String.valueOf(floor));
        }
        if (StringUtils.isNotBlank(tip)) {
            params.put("tip", tip);
        }
        if (StringUtils.isNotBlank(theme)) {
            params.put("theme", theme);
        }
        if (StringUtils.isNotBlank(name)) {
            params.put("name", name);
        }
        ExhibitsApiWeb.getExhibitsList(EXHIBITS_ACTION, params, new ResultWebListener() {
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
                // Business errors keep the server's code and message unchanged.
                listener.onBizError(code, msg, request);
            }
        });
    }

    /**
     * 展品详情
     *
     * @param listener 回调函数
     */
    public static void getExhibitsDetail(String guid, final ResultUIListener listener) {
        Map<String, String> params = new HashMap<>();
        // The guid is put in unchecked, so a null guid becomes a null map value.
        params.put("guid", guid);
        ExhibitsApiWeb.getExhibitsDetail(EXHIBITS_ACTION, params, new ResultWebListener() {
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
                // A response that does not match listener.getType() makes Gson throw before the UI
                // listener is called.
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
     * 根据展品编码查找展品
     *
     * @param listener 回调函数
     */
    public static void getExhibitsListByCode(String exhibitsCode, final ResultUIListener listener) {
        Map<String, String> params = new HashMap<>();
        // The code is sent under the key exhibits_code, with no other parameter.
        params.put("exhibits_code", exhibitsCode);
        ExhibitsApiWeb.getExhibitsListByCode(EXHIBITS_ACTION, params, new ResultWebListener() {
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
