/*
 * Wraps the booking endpoints. Arguments become string maps, and the matching BookingApiWeb call
 * gets the "bookingApiAction!" prefix. An adapter parses success JSON into the UI listener's type
 * with a new Gson, delivers it, then calls the empty doSaveInfos; errors and business errors pass
 * through unchanged. The personal, group and cancel calls take two maps, but each puts every
 * argument in the first map and sends the second one empty.
 */
package com.obmeno.sciencepalace.api.biz;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.ResultWebListener;
import com.obmeno.sciencepalace.api.web.BookingApiWeb;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 预约相关
 */
public class BookingApiBiz {

    private static final String BOOKING_ACTION = "bookingApiAction!";

    /**
     * 预约-查询预约时间
     *
     * @param listener 回调函数
     */
    public static void searchBookingLimitNumber(String token, String bookingDate, final ResultUIListener listener) {
        Map<String, String> params = new HashMap<>();
        // The token and date are passed as given. bookingDate is not parsed or checked on the
        // client, so its format is whatever the caller supplies.
        params.put("token", token);
        params.put("bookingDate", bookingDate);
        BookingApiWeb.searchBookingLimitNumber(BOOKING_ACTION, params, new ResultWebListener() {
            @Override
            protected void doSaveInfos(JsonElement jsonObject) {
            }

            @Override
            public void onError(Request request, Exception e) {
                // Transport failures go straight to the UI listener with the original request and
                // exception.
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
                // Business errors keep the server's code and message, with no retry or remapping
                // at this level.
                listener.onBizError(code, msg, request);
            }
        });
    }

    /**
     * 个人预约
     *
     * @param listener 回调函数
     */
    public static void insertBookingInfoPersenal(String token, String mobilePhone, String idCard, String visitDate, int peerCount,
                                                 String personName1, String personIdCard1, String personName2,
                                                 String personIdCard2, final ResultUIListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        // extraParams is created, but nothing is put into it; every field below goes into params.
        Map<String, String> extraParams = new HashMap<>();
        params.put("mobilePhone", mobilePhone);
        params.put("idCard", idCard);
        params.put("visitDate", visitDate);
        // peerCount becomes a decimal string, so 2 is sent as "2". Both companion name and ID-card
        // pairs are always put in the map, as null values when the caller passes null.
        params.put("peerCount", String.valueOf(peerCount));
        params.put("personName1", personName1);
        params.put("personIdCard1", personIdCard1);
        params.put("personName2", personName2);
        params.put("personIdCard2", personIdCard2);

        BookingApiWeb.insertBookingInfoPersenal(BOOKING_ACTION, params, extraParams, new ResultWebListener() {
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
                // If the JSON cannot be read as listener.getType(), Gson throws before the UI
                // listener is reached, and doSaveInfos is skipped too.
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
     * 团队预约
     *
     * @param listener 回调函数
     */
    public static void insertBookingInfoGroup(String token, String unitName, String bookingNum, String linkMan,
                                              String mobilePhone, String officePhone, String bookingDate,
                                              String strGroupTourGuid, final ResultUIListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        // As with the personal booking, the second map stays empty and every group field goes into
        // params. bookingNum is already a string, so it is passed without conversion.
        Map<String, String> extraParams = new HashMap<>();
        params.put("unitName", unitName);
        params.put("bookingNum", bookingNum);
        params.put("linkMan", linkMan);
        params.put("mobilePhone", mobilePhone);
        params.put("officePhone", officePhone);
        params.put("bookingDate", bookingDate);
        params.put("strGroupTourGuid", strGroupTourGuid);

        BookingApiWeb.insertBookingInfoGroup(BOOKING_ACTION, params, extraParams, new ResultWebListener() {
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

    /**
     * 查询预约列表
     *
     * @param listener 回调函数
     */
    public static void getMyBookingList(String token, int page, int row, final ResultUIListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        // Page and row are converted with String.valueOf, so page 1 and row 10 become "1" and
        // "10". No filter or query parameter is added, unlike the activity list.
        params.put("page", String.valueOf(page));
        params.put("row", String.valueOf(row));
        BookingApiWeb.getMyBookingList(BOOKING_ACTION, params, new ResultWebListener() {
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

    /**
     * 预约信息详情页
     *
     * @param listener 回调函数
     */
    public static void getBookingInfo(String ticketId, final ResultUIListener listener) {
        Map<String, String> params = new HashMap<>();
        // The only parameter is the ticket id; no token is added to this detail request.
        params.put("ticketId", ticketId);
        BookingApiWeb.getBookingInfo(BOOKING_ACTION, params, new ResultWebListener() {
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
                // doSaveInfos runs after the UI callback and does nothing in this adapter.
                doSaveInfos(serverResponse);
            }

            @Override
            public void onBizError(int code, String msg, Request request) {
                listener.onBizError(code, msg, request);
            }
        });
    }

    /**
     * 取消我的预约
     *
     * @param listener 回调函数
     */
    public static void cancelBooking(String token, String guid, final ResultUIListener listener) {
        // The token and guid both go into params, and extraParams is sent empty. This is the
        // reverse of ActivityApiBiz.cancelActivity, which puts both in its second map.
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        Map<String, String> extraParams = new HashMap<>();
        params.put("guid", guid);
        BookingApiWeb.cancelBooking(BOOKING_ACTION, params, extraParams, new ResultWebListener() {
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
                // The UI listener gets the parsed result first; the save step that follows is
                // empty.
                doSaveInfos(serverResponse);
            }

            @Override
            public void onBizError(int code, String msg, Request request) {
                listener.onBizError(code, msg, request);
            }
        });
    }
}
