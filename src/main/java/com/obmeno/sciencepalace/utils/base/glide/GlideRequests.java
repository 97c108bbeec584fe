/*
 * Wraps Glide's RequestManager so that every method that starts a request returns a GlideRequest
 * in place of a plain RequestBuilder. as() builds the GlideRequest directly. The typed helpers
 * (asBitmap, asGif, asDrawable, asFile, downloadOnly, download and each load overload) call the
 * superclass and cast its result. Those casts hold because the superclass builds each of these
 * requests through as(). Default options passed to this manager are always stored as GlideOptions:
 * setDefaultRequestOptions reaches setRequestOptions, which wraps any plain RequestOptions first.
 */
package com.obmeno.sciencepalace.utils.base.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * 用来代替Glide.with(Activity)去生成RequestManager，因为生成GlideRequest与
 * GlideOptions必须要对应，并且需取代RequestBuilder。
 * 每个request的返回值为GlideRequest。
 */
public class GlideRequests extends RequestManager {

    /**
     * The arguments go unchanged to RequestManager, which keeps glide and context in the fields
     * that as() reads.
     */
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * 若 某个 Request的返回值是GlideRequest<T>这个泛型，代替RequestManager.as(Class<ResourceType>)方法
     */
    @NonNull
    @CheckResult
    @Override
    public <ResourceType> GlideRequest<ResourceType> as(
            @NonNull Class<ResourceType> resourceClass) {
        // Each call creates a new GlideRequest tied to this manager and this context, so every
        // typed request below starts from here.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    /**
     * 若 某个 Request的返回值是GlideRequests这个类，代替RequestManager.applyDefaultRequestOptions方法
     */
    @NonNull
    @Override
    public GlideRequests applyDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        // The superclass returns this same manager, so the cast only restores the subclass type
        // for chaining.
        return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
    }

    /**
     * 若 某个 Request的返回值是GlideRequests这个类，代替RequestManager.setDefaultRequestOptions方法
     */
    @NonNull
    @Override
    public GlideRequests setDefaultRequestOptions(
            @NonNull RequestOptions requestOptions) {
        // The superclass stores the options through setRequestOptions, which is overridden below,
        // and then returns this manager.
        return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Bitmap> asBitmap() {
        // The superclass calls as(Bitmap.class) and applies bitmap decoding, so the object is a
        // GlideRequest and the cast cannot fail.
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<GifDrawable> asGif() {
        // Built the same way as asBitmap, with GifDrawable as the resource type and GIF decoding
        // applied.
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        // Every load overload starts from asDrawable() and then sets the model, so the result is a
        // GlideRequest<Drawable> whatever the model's type.
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @SuppressWarnings("unchecked")
    @Deprecated
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable URL url) {
        // Kept deprecated to match the superclass signature it overrides.
        return (GlideRequest<Drawable>) super.load(url);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable byte[] model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Object model) {
        // Accepts any model and leaves it to Glide's registered loaders to resolve it.
        return (GlideRequest<Drawable>) super.load(model);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<File> downloadOnly() {
        // The result delivers the cached source File, not a decoded image.
        return (GlideRequest<File>) super.downloadOnly();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<File> download(@Nullable Object model) {
        // Behaves like downloadOnly() followed by load(model), so it also yields a File.
        return (GlideRequest<File>) super.download(model);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<File> asFile() {
        // Like downloadOnly, it is built through as(File.class), so the cast to GlideRequest<File>
        // holds.
        return (GlideRequest<File>) super.asFile();
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions toSet) {
        // An instance that already is a GlideOptions is stored as given.
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            // Plain options are merged into a fresh GlideOptions. For example,
            // RequestOptions.centerCropTransform() is stored as a GlideOptions that carries the
            // same center-crop setting.
            super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }
}
