package com.obmeno.sciencepalace.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmeno.sciencepalace.bean.LoginBean;
import com.obmeno.sciencepalace.bean.TheaterTopImgBean;

import org.junit.Test;

import java.lang.reflect.Type;
import java.util.List;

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
        Type type = listener.getType();
        assertEquals(LoginBean.class, type);

        LoginBean bean = new Gson().fromJson("{\"userguid\":\"u1\",\"token\":\"t1\"}", type);
        assertEquals("u1", bean.getUserguid());
        assertEquals("t1", bean.getToken());
    }

    @Test
    public void getTypeOfList() {
        ResultUIListener<List<TheaterTopImgBean>> listener = new ResultUIListener<List<TheaterTopImgBean>>() {
            @Override
            public void onResponse(List<TheaterTopImgBean> result) {
            }

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onBizError(int code, String msg, Request request) {
            }
        };
        Type type = listener.getType();
        assertEquals(new TypeToken<List<TheaterTopImgBean>>() {
        }.getType(), type);

        List<TheaterTopImgBean> list = new Gson().fromJson("[{\"url\":\"/a.jpg\"},{\"url\":\"/b.jpg\"}]", type);
        assertEquals(2, list.size());
        assertEquals("/b.jpg", list.get(1).getUrl());
    }
}
