package com.obmeno.sciencepalace.api;

import com.obmeno.sciencepalace.utils.base.okhttp3.BaseWebResultListener;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * UI层回调接口
 * <p>
 * 调用处均写成匿名子类 new ResultUIListener&lt;X&gt;() {...}，biz层用 getType() 得到 X 交给 Gson 解析，
 * X 可以是 List&lt;Bean&gt; 这样的泛型类型。
 */
public abstract class ResultUIListener<T> extends BaseWebResultListener<T> {

    /**
     * 读取子类声明的泛型实参，例如 new ResultUIListener&lt;List&lt;NewsBean&gt;&gt;() {} 得到 List&lt;NewsBean&gt;。
     * 只看直接父类，所以子类必须直接继承本类并写明类型实参。
     *
     * @return Gson 解析服务器数据所用的类型
     */
    public Type getType() {
        ParameterizedType superType = (ParameterizedType) getClass().getGenericSuperclass();
        return superType.getActualTypeArguments()[0];
    }
}
