package com.obmeno.sciencepalace.utils.base.glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * GlideRequests 设置的请求参数类型，与 GlideRequest 对应。
 * 继承 RequestOptions 的全部方法，new GlideOptions().apply(options) 得到 options 的副本。
 */
public final class GlideOptions extends RequestOptions {
}
