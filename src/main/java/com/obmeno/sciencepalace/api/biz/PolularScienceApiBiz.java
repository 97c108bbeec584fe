/*
 * Turns a paged knowledge-list query into a string parameter map and sends it through
 * PolularScienceApiWeb with this class's action prefix. The anonymous ResultWebListener relays
 * network and business errors to the caller's ResultUIListener. On success it has Gson convert the
 * JSON into the type that listener reports, then delivers the result.
 */
package com.obmeno.sciencepalace.api.biz;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.ResultWebListener;
import com.obmeno.sciencepalace.api.web.PolularScienceApiWeb;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class PolularScienceApiBiz {

    /**
     * Action prefix passed to the single PolularScienceApiWeb call here.
     */
    private static final String POLULAR_SCIENCE_ACTION = "hotKnowledgeAction!";


    /**
     * page and row become decimal strings, so page 1 and row 20 give "1" and "20"; queryParam is
     * stored as given, null included.
     */
    public static void getHotKnowledgeList(int page , int row, String queryParam,
                                           final ResultUIListener listener) {

        Map<String , String> params = new HashMap<>();
        params.put("page" , String.valueOf(page));
        params.put("row" , String.valueOf(row));
        params.put("queryParam" , queryParam);

        PolularScienceApiWeb.getHotKnowledgeList(POLULAR_SCIENCE_ACTION , params ,
                new ResultWebListener() {
                    @Override
                    public void onError(Request request, Exception e) {
                        listener.onError(request , e);
                    }

                    @Override
                    public void onResponse(JsonElement result) {
                        Type type = listener.getType();
                        // Parsing happens here rather than in the listener, whose getType alone
                        // fixes the result class; a mismatched JSON shape can make fromJson throw
                        // before the listener is reached.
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
