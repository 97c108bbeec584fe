/*
 * Base Application in which each lifecycle and memory callback first runs the platform's own
 * handling and then forwards to a matching abstract hook, so a subclass only fills in the hooks.
 * onCreate also logs the concrete class name. onTrimMemory passes the level together with a
 * readable constant name from getTrimMemoryLevelName.
 */
package com.obmeno.sciencepalace.utils.base;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

/**
 * MxBaseApplication
 * <p>
 * 把 Application 的回调转给子类的 onAppCreate、onAppTerminate、onConfigChanged、onSystemLowMemory、
 * onSystemTrimMemory。
 */
public abstract class MxBaseApplication extends Application {

    protected abstract void onAppCreate();

    protected abstract void onAppTerminate();

    protected abstract void onConfigChanged(Configuration newConfig);

    protected abstract void onSystemLowMemory();

    protected abstract void onSystemTrimMemory(int level, String levelName);

    @Override
    public void onCreate() {
        // super.onCreate() runs before the hook, so onAppCreate works on an Application the
        // platform has already set up.
        super.onCreate();
        MxLogger.d("MxBaseApplication", "App类：" + getClass().getSimpleName() + " ，onCreate 创建方法。");
        onAppCreate();
    }

    @Override
    public void onTerminate() {
        // Android never calls onTerminate on production devices, so onAppTerminate runs only in
        // emulated process environments.
        super.onTerminate();
        onAppTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onConfigChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        onSystemLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // The level and its name are passed together, so a hook can log the name and still compare
        // the number.
        onSystemTrimMemory(level, getTrimMemoryLevelName(level));
    }

    /**
     * level 对应的 TRIM_MEMORY_* 常量名，例如 5 为 TRIM_MEMORY_RUNNING_MODERATE；未知的 level 返回其数字
     */
    private static String getTrimMemoryLevelName(int level) {
        switch (level) {
            case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
                return "TRIM_MEMORY_COMPLETE";
            case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
                return "TRIM_MEMORY_MODERATE";
            case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
                return "TRIM_MEMORY_BACKGROUND";
            case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
                return "TRIM_MEMORY_UI_HIDDEN";
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
                return "TRIM_MEMORY_RUNNING_CRITICAL";
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
                return "TRIM_MEMORY_RUNNING_LOW";
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
                return "TRIM_MEMORY_RUNNING_MODERATE";
            // A level that matches none of the seven cases comes back as its decimal digits.
            default:
                return String.valueOf(level);
        }
    }
}
