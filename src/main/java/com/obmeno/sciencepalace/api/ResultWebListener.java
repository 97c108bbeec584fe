package com.obmeno.sciencepalace.api;

import com.google.gson.JsonElement;
import com.obmeno.sciencepalace.utils.base.okhttp3.BaseWebResultListener;

/**
 * Web层回调接口
 */
public abstract class ResultWebListener extends BaseWebResultListener<JsonElement> {

    /**
     * 保存相关数据
     *
     * @param jsonObject 服务器返回的数据
     */
    protected abstract void doSaveInfos(JsonElement jsonObject);
}
