/*
 * Exposes four movie requests: a list filtered by type, a detail keyed by movieId, a paged cinema
 * list and a picture-URL lookup. Each packs its arguments into a string map and calls the matching
 * MovieApiWeb method with the same action prefix. Each call creates its own ResultWebListener.
 * That listener relays network errors and business error codes to the caller's ResultUIListener
 * unchanged. On success it deserializes the JSON with Gson into the type that listener supplies
 * before delivering it. The methods share no state beyond the constant, so no call order is
 * required.
 */
package com.obmeno.sciencepalace.api.biz;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.ResultWebListener;
import com.obmeno.sciencepalace.api.web.MovieApiWeb;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class MovieApiBiz {

    /**
     * Shared prefix for all four MovieApiWeb calls in this class; changing it affects every movie
     * request.
     */
    private static final String MOVIE_ACTION = "movieInfoApiAction!";


    /**
     * Ints are sent as decimal strings, so type 1, page 2 and row 10 become "1", "2" and "10";
     * there are no range checks, so zero or negative values reach the Web layer as given.
     */
    public static void getMovieList(int type , int page , int row,
                                    final ResultUIListener listener) {

        Map<String , String> params = new HashMap<>();
        params.put("type" , String.valueOf(type));
        params.put("page" , String.valueOf(page));
        params.put("row" , String.valueOf(row));

        MovieApiWeb.getMovieList(MOVIE_ACTION , params , new ResultWebListener() {
            @Override
            public void onError(Request request, Exception e) {
                listener.onError(request , e);
            }

            @Override
            public void onResponse(JsonElement result) {
                // Gson builds the result with the listener's own Type, so the caller decides the
                // model class; JSON whose shape does not fit that type can make fromJson throw
                // inside this callback.
                Type type = listener.getType();
                listener.onResponse(new Gson().fromJson(result, type));
                doSaveInfos(result);
            }

            @Override
            public void onBizError(int code, String msg, Request request) {
                listener.onBizError(code, msg, request);
            }

            @Override
            protected void doSaveInfos(JsonElement result) {

            }
        });
    }

    /**
     * movieId is the only parameter and is put into the map as given; a null value is kept,
     * because HashMap accepts null values.
     */
    public static void getMovieDetail(String movieId, final ResultUIListener listener) {

        Map<String , String> params = new HashMap<>();
        params.put("movieId" , movieId);

        MovieApiWeb.getMovieDetail(MOVIE_ACTION , params, new ResultWebListener() {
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
                listener.onBizError(code, msg, request);
            }

            @Override
            protected void doSaveInfos(JsonElement result) {

            }
        });
    }

    /**
     * Only paging is sent here: no type key, unlike getMovieList.
     */
    public static void getCinemaList(int page , int row,
                                     final ResultUIListener listener) {

        Map<String , String> params = new HashMap<>();
        params.put("page" , String.valueOf(page));
        params.put("row" , String.valueOf(row));

        MovieApiWeb.getCinemaList(MOVIE_ACTION , params , new ResultWebListener() {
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
                listener.onBizError(code, msg, request);
            }

            @Override
            protected void doSaveInfos(JsonElement result) {

            }
        });
    }

    /**
     * An empty but non-null map is passed, so MovieApiWeb still receives a map even though there
     * is nothing to add.
     */
    public static void getMoviePictureUrl(final ResultUIListener listener) {

        Map<String , String> params = new HashMap<>();

        MovieApiWeb.getMoviePictureUrl(MOVIE_ACTION, params, new ResultWebListener() {
            @Override
            public void onError(Request request, Exception e) {
                listener.onError(request , e);
            }

            @Override
            public void onResponse(JsonElement result) {
                Type type = listener.getType();
                // The UI listener is called before doSaveInfos, so an exception thrown by the
                // listener skips the save hook.
                listener.onResponse(new Gson().fromJson(result, type));
                doSaveInfos(result);
            }

            @Override
            public void onBizError(int code, String msg, Request request) {
                listener.onBizError(code, msg, request);
            }

            @Override
            protected void doSaveInfos(JsonElement result) {

            }
        });
    }



}
