/*
 * Typed Glide request builder that keeps the type GlideRequest through a chain, so the app's own
 * option methods can sit between load and into. diskCacheStrategy, error and transform each apply
 * their option through getMutableOptions, store the result in requestOptions and return this. The
 * overridden transition and load methods only narrow the return type of RequestBuilder's versions.
 */
package com.obmeno.sciencepalace.utils.base.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 代替 RequestBuilder 的请求，由 GlideRequests.as(..) 生成。
 * 每个方法都返回 GlideRequest，便于链式调用 load(..).error(..).transform(..).into(..)；
 * error、transform、diskCacheStrategy 写入本请求的 RequestOptions。
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * The constructor is package-private, so only code in this package, such as GlideRequests.as,
     * creates requests.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * 磁盘缓存策略
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        // The changed options are assigned back to requestOptions so the change stays on this
        // request, and the same builder is returned for further chaining.
        this.requestOptions = getMutableOptions().diskCacheStrategy(strategy);
        return this;
    }

    /**
     * 加载失败时显示的图片
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
        this.requestOptions = getMutableOptions().error(resourceId);
        return this;
    }

    /**
     * 图片变换，例如圆形、圆角
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        this.requestOptions = getMutableOptions().transform(transformation);
        return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> options) {
        // The cast holds because RequestBuilder's transition and load return the same builder,
        // which is this GlideRequest.
        return (GlideRequest<TranscodeType>) super.transition(options);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> load(@Nullable String string) {
        return (GlideRequest<TranscodeType>) super.load(string);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
        return (GlideRequest<TranscodeType>) super.load(uri);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> load(@Nullable @DrawableRes Integer resourceId) {
        // The parameter is a boxed Integer marked @Nullable, so a null resource id can be passed
        // as the model.
        return (GlideRequest<TranscodeType>) super.load(resourceId);
    }
}
