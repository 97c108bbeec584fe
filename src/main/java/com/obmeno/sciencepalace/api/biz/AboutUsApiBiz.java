/*
 * Requests the about-us content and hands it to a UI listener. The request goes out through
 * AboutUsApiWeb with the action prefix and no parameters. The callback adapter converts the server
 * JSON into the type the UI listener asks for and forwards errors and business errors unchanged.
 */
package com.obmeno.sciencepalace.api.biz;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.ResultWebListener;
import com.obmeno.sciencepalace.api.web.AboutUsApiWeb;

import java.lang.reflect.Type;

import okhttp3.Request;

/**
 * 关于我们相关接口
 */
public class AboutUsApiBiz {


    private static final String ABOUT_US_ACTION = "aboutUsApiAction!";

    /**
     * 关于我们
     *
     * @param listener 回调函数
     */
    public static void getAboutUs(final ResultUIListener listener) {
        AboutUsApiWeb.getAboutUs(ABOUT_US_ACTION, null, new ResultWebListener() {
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
                // A new Gson parses the JSON into listener.getType(). If the data does not match
                // that type, Gson throws here, and neither the UI listener nor doSaveInfos is
                // reached.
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
