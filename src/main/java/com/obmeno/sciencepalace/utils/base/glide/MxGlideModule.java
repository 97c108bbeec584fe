/*
 * Configures the single app-wide Glide instance. The memory cache and bitmap pool are scaled up
 * from Glide's computed defaults by a LocalConfig multiplier. The disk cache is capped in size and
 * placed in the app's internal cache directory. A loader is registered so that GlideUrl models are
 * fetched through OkHttp3. Glide calls applyOptions while it builds its singleton, calls
 * registerComponents after that, and does not scan the manifest for other modules.
 */
package com.obmeno.sciencepalace.utils.base.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.utils.base.MxLogger;

import java.io.InputStream;

public class MxGlideModule extends AppGlideModule {

    //设置磁盘缓存容量
    final static int DISK_CATCH_VOLUME = 210 * 1024 * 1024;//210M的Disk缓存内存控制

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        /**
         *   自定义Glide的参数配置
         */
        MxLogger.d("MxGlideModule","自定义Glide参数配置调用了！");
        //得到Glide默认的缓存大小
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
        // The calculator derives both sizes in bytes from the device's memory class and screen
        // size.
        int memoryCacheSize = calculator.getMemoryCacheSize();//专门管理内存中已解码图片所占用空间
        int bitmapPoolSize = calculator.getBitmapPoolSize();//专门管理内存中用来复用Bitmap用的空间
        MxLogger.d("MxGlideModule", "Glide默认的MemoryCache大小是 ： " + memoryCacheSize + "，默认的BitmapPool大小是 ：" + bitmapPoolSize);

        //把Glide的默认缓存扩大为1.2倍
        int customMemoryCacheSize = (int) (LocalConfig.GLIDE_CACHE_SIZE_MULTIPLE * memoryCacheSize);
        // The int cast drops any fraction. For example, a multiplier of 1.2 applied to a default
        // pool of 8,000,000 bytes gives 9,600,000.
        int customBitmapPoolSize = (int) (LocalConfig.GLIDE_CACHE_SIZE_MULTIPLE * bitmapPoolSize);
        MxLogger.d("MxGlideModule", "扩容后的MemoryCache大小是 ： " + customMemoryCacheSize + "，默认的BitmapPool大小是 ：" + customBitmapPoolSize);

        //设置自定义内存缓存大小
        builder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));

        //设置自定义BitmapPool缓存大小
        builder.setBitmapPool(new LruBitmapPool(customBitmapPoolSize));

        //设置应用内部缓存目录作为磁盘缓存
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, LocalConfig.GLIDE_CACHE_INTER_FILE_NAME, DISK_CATCH_VOLUME));
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // The superclass registers nothing extra, so the only added component is the OkHttp loader
        // on the next line.
        super.registerComponents(context, glide, registry);
        registry.append(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());//使用OkHttp3加载网络图片
    }


    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from reading GlideModule entries from AndroidManifest, so
        // only this module's settings apply.
        return false;
    }

}
