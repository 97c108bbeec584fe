package com.obmeno.sciencepalace.utils.base.glide;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * 代替 Glide.with(..) 的入口，返回 GlideRequests，其每个请求为 GlideRequest。
 * 返回 GlideRequests 靠 com.bumptech.glide.GeneratedAppGlideModuleImpl 提供的 RequestManagerFactory。
 */
public final class GlideApp {

    private GlideApp() {
    }

    /**
     * 请求跟随 activity 的生命周期
     */
    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    /**
     * 请求跟随 fragment 的生命周期
     */
    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }
}
