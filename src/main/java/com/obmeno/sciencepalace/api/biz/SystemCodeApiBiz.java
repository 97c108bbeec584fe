/*
 * Requests system codes for a given type and optional floor through SystemCodeApiWeb. The caller's
 * ResultUIListener gets errors unchanged, and gets a successful reply as the JSON converted by
 * Gson into the type the listener reports.
 */
package com.obmeno.sciencepalace.api.biz;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.ResultWebListener;
import com.obmeno.sciencepalace.api.web.SystemCodeApiWeb;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class SystemCodeApiBiz {

    private static final String SYSTEM_CODE_ACTION = "systemCodeApiAction!";


    /**
     * With sys_type 3 and floor 0, the map holds only "sys_type" = "3"; with floor 2 it also holds
     * "floor" = "2". Any nonzero floor, negative included, is sent.
     */
    public static void getSystemCodeList(int sys_type, int floor, final ResultUIListener listener) {

        Map<String , String> params = new HashMap<>();
        params.put("sys_type" , String.valueOf(sys_type));
        // floor 0 means no floor filter
        if (floor != 0) {
            params.put("floor" , String.valueOf(floor));
        }

        SystemCodeApiWeb.getSystemCodeList(SYSTEM_CODE_ACTION , params , new ResultWebListener() {
            @Override
            public void onError(Request request, Exception e) {
                listener.onError(request , e);
            }

            @Override
            public void onResponse(JsonElement result) {
                Type type = listener.getType();
                // Errors pass through unchanged, while successful data is parsed here before
                // delivery.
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
