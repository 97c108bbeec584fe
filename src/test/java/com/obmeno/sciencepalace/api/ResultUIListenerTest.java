package com.obmeno.sciencepalace.api;

import com.obmeno.sciencepalace.bean.LoginBean;

import org.junit.Test;

import okhttp3.Request;

import static org.junit.Assert.assertEquals;

/**
 * Callers write a direct anonymous subclass that overrides only the three callbacks; the biz layer
 * hands getType() to Gson.
 */
public class ResultUIListenerTest {

    @Test
    public void getTypeOfPlainBean() {
        ResultUIListener<LoginBean> listener = new ResultUIListener<LoginBean>() {
            @Override
            public void onResponse(LoginBean result) {
            }

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onBizError(int code, String msg, Request request) {
            }
        };
        assertEquals(LoginBean.class, listener.getType());
    }
}
