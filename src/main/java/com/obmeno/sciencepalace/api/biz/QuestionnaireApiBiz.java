/*
 * Builds five questionnaire requests. Three are paged lists keyed by a token or a questionnaire
 * guid, one is keyed by a user-info guid, and one submits an answer JSON string with the token.
 * Each packs its arguments into a string map and calls the matching QuestionnaireApiWeb method
 * with the shared action prefix; the answer submission also passes null as an extra argument
 * before the map. Every call creates a fresh ResultWebListener. It relays errors and business
 * codes to the caller's ResultUIListener and, on success, converts the JSON with Gson into the
 * listener's type before delivering it.
 */
package com.obmeno.sciencepalace.api.biz;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.ResultWebListener;
import com.obmeno.sciencepalace.api.web.QuestionnaireApiWeb;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class QuestionnaireApiBiz {

    /**
     * Prefix passed to every QuestionnaireApiWeb call in this class.
     */
    private static final String QUESTIONNAIRE_ACTION = "questionNaireApiAction!";


    /**
     * Token-based paged list: page 1 and row 10 are sent as "1" and "10" next to the token.
     */
    public static void getQuestionNaireList(String token , int page, int row,final ResultUIListener listener) {
        Map<String , String> params = new HashMap<>();
        params.put("token" , token);
        params.put("page" , String.valueOf(page));
        params.put("row" , String.valueOf(row));


        QuestionnaireApiWeb.getQuestionNaireList(QUESTIONNAIRE_ACTION , params , new ResultWebListener() {
            @Override
            public void onError(Request request, Exception e) {
                // Transport failures reach the UI listener together with the failed Request.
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
     * The guid is stored under the snake_case key questionnaire_guid, unlike the camelCase
     * parameter name; renaming the key changes the request that is sent.
     */
    public static void getQuestionList(String questionnaireGuid , int page, int row,
                                       final ResultUIListener listener) {
        Map<String , String> params = new HashMap<>();
        params.put("questionnaire_guid" , questionnaireGuid);
        params.put("page" , String.valueOf(page));
        params.put("row" , String.valueOf(row));


        QuestionnaireApiWeb.getQuestionList(QUESTIONNAIRE_ACTION , params ,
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
     * Sends the same parameter set as getQuestionNaireList (token, page, row), but through a
     * different QuestionnaireApiWeb method.
     */
    public static void getAnswerQuestionNaireList(String token , int page , int row,
                                                  final ResultUIListener listener) {
        Map<String , String> params = new HashMap<>();
        params.put("token" , token);
        params.put("page" , String.valueOf(page));
        params.put("row" , String.valueOf(row));


        QuestionnaireApiWeb.getAnswerQuestionNaireList(QUESTIONNAIRE_ACTION , params , new ResultWebListener() {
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
     * The only parameter is the user-info guid, under the snake_case key userinfo_guid.
     */
    public static void viewQuestionNaire(String userinfoGuid, final ResultUIListener listener) {
        Map<String , String> params = new HashMap<>();
        params.put("userinfo_guid" , userinfoGuid);

        QuestionnaireApiWeb.viewQuestionNaire(QUESTIONNAIRE_ACTION, params , new ResultWebListener() {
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
     * 题库问卷回答保存
     */
    public static void addUserAnswer(String token , String questionJson, final ResultUIListener listener) {
        // questionJson is forwarded as one already-serialized string; this method neither builds
        // nor checks it, so the caller must supply the complete answer payload.
        Map<String , String> params = new HashMap<>();
        params.put("token" , token);
        params.put("questionJson" , questionJson);

        // Unlike the other four calls, this Web method takes an extra argument before the map,
        // which is passed here as null.
        QuestionnaireApiWeb.addUserAnswer(QUESTIONNAIRE_ACTION, null , params , new ResultWebListener() {
            @Override
            public void onError(Request request, Exception e) {
                listener.onError(request , e);
            }

            @Override
            public void onResponse(JsonElement result) {
                Type type = listener.getType();
                // The save reply is parsed with the listener's type just like the queries, so a
                // caller that only needs a status still has to supply a type.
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
