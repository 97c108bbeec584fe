/*
 * Passes every Glide setup hook through to one MxGlideModule and supplies a RequestManager
 * factory, so each request manager Glide creates is a GlideRequests. During initialization Glide
 * calls applyOptions and then registerComponents. Both calls, and the manifest-parsing flag, are
 * forwarded with unchanged arguments.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.obmeno.sciencepalace.utils.base.glide.GlideRequests;
import com.obmeno.sciencepalace.utils.base.glide.MxGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * Glide 初始化时按这个类名反射加载它（通常由注解处理器生成，这里手写）。
 * 它把配置和组件注册交给 MxGlideModule，并让 Glide.with(..) 返回 GlideRequests，
 * 因此 GlideApp.with(..) 可以把结果转成 GlideRequests。
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * Created once in the constructor and used by every forwarding method, so options, components
     * and the manifest flag all come from the same module object.
     */
    private final MxGlideModule appGlideModule;

    GeneratedAppGlideModuleImpl() {
        appGlideModule = new MxGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set means Glide excludes no library module class when it applies modules.
        return Collections.emptySet();
    }

    /**
     * 每个 RequestManager 都建成 GlideRequests
     */
    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // A new, stateless factory object is returned on each call, so separate instances behave
        // the same.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                        @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                // All four arguments are passed on unchanged, so lifecycle binding and the
                // request-manager tree work as they do for a plain RequestManager.
                return new GlideRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}
