/*
 * Asks VersionApiWeb for the latest version using the class's action prefix and no parameter map.
 * Errors go to the caller's ResultUIListener, and a successful JSON reply is parsed by Gson into
 * the type that listener reports.
 */
package com.obmeno.sciencepalace.api.biz;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.ResultWebListener;
import com.obmeno.sciencepalace.api.web.VersionApiWeb;

import java.lang.reflect.Type;

import okhttp3.Request;

public class VersionApiBiz {

    /**
     * Prefix passed to the single VersionApiWeb call here.
     */
    private static final String VERSION_ACTION = "versionApiAction!";


    public static void getLastVersion(final ResultUIListener listener) {
        // null stands where the other classes pass a parameter map, because this request takes no
        // arguments.
        VersionApiWeb.getLastVersion(VERSION_ACTION, null, new ResultWebListener() {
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


}
