/*
 * Callback contract: a parsed success element, a transport or parse exception, or a business error
 * code with its message.
 */
package com.obmeno.sciencepalace.utils.base.okhttp3;

import okhttp3.Request;

/**
 * 网络访问的回调
 */

public abstract class BaseWebResultListener<T> {

    public abstract void onResponse(T result);

    public abstract void onError(Request request, Exception e);

    public abstract void onBizError(int code, String msg, Request request);

}
