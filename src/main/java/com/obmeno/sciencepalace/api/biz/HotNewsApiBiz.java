/*
 * Builds the parameters for a paged hot-news query and hands them, with the class's action prefix,
 * to HotNewsApiWeb. It bridges that layer's ResultWebListener callbacks onto the caller's
 * ResultUIListener. Transport failures and business error codes pass straight through. A
 * successful JSON result is first converted by Gson into whatever Type the UI listener reports,
 * and only then delivered.
 */
package com.obmeno.sciencepalace.api.biz;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.ResultWebListener;
import com.obmeno.sciencepalace.api.web.HotNewsApiWeb;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class HotNewsApiBiz {

    /**
     * Action prefix passed unchanged as the first argument of the HotNewsApiWeb call.
     */
    private static final String NEWS_ACTION = "hotNewsAction!";

    public static void getNewsInfoList(int page , int row, String queryParam,
                                       final ResultUIListener listener) {

        Map<String , String> params = new HashMap<>();
        // Ints go out as decimal strings, so page 1 and row 20 become "1" and "20"; queryParam is
        // stored as given, null value included.
        params.put("page" , String.valueOf(page));
        params.put("row" , String.valueOf(row));
        params.put("queryParam" , queryParam);

        HotNewsApiWeb.getNewsInfoList(NEWS_ACTION , params ,
                new ResultWebListener() {
                    @Override
                    public void onError(Request request, Exception e) {
                        listener.onError(request , e);
                    }

                    @Override
                    public void onResponse(JsonElement result) {
                        // The caller's listener picks the target type, so this bridge never needs
                        // to know the response model; doSaveInfos sees the raw JSON only if
                        // onResponse returns without throwing.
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
