/*
 * Creates one LocalSession and one LocalExtend when the app is created and keeps them in static
 * fields. Static methods expose them, so any code can get the context, read or add search history,
 * or stop push without a reference to the application. The accessors use those fields directly, so
 * they work only after onAppCreate has run in the current process.
 */
package com.obmeno.sciencepalace;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.StrictMode;

import com.obmeno.sciencepalace.utils.SharedPreferenceUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseApplication;

import java.util.List;

public class SciencePalaceApp extends MxBaseApplication {

    private static LocalSession mSciencePalaceSession;

    private static LocalExtend mSciencePalaceExtend;

    @Override
    protected void onAppCreate() {
        mSciencePalaceSession = new LocalSession(this);
        mSciencePalaceExtend = new LocalExtend(this);
        // Replaces the process VM policy with one built with no detections enabled, so StrictMode
        // VM checks on N and above report nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //当版本不低于N时，设置空的VmPolicy
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
    }

    @Override
    protected void onAppTerminate() {

    }

    @Override
    protected void onConfigChanged(Configuration newConfig) {

    }

    @Override
    protected void onSystemLowMemory() {

    }

    @Override
    protected void onSystemTrimMemory(int level, String levelName) {

    }

    /**
     * 获取当前会话。
     * 用于获取整个App运行期间需要临时性保存的的对象。
     * 每次App进程被释放或者App被Kill都会引起会话对象的自动释放。
     *
     * @return 当前App运行时全局缓存对象
     */
    private static LocalSession getmMAPSession() {
        return mSciencePalaceSession;
    }

    /**
     * 获取当前外部扩展。
     *
     * @return 当前App的外部扩展对象
     */
    private static LocalExtend getmMAPExtend() {
        return mSciencePalaceExtend;
    }

    /**
     * 获取App上下文
     *
     * @return 应用上下文对象
     */
    public static Context getAppContext() {
        // The returned context is this application instance, which was passed to LocalSession in
        // onAppCreate.
        return getmMAPSession().getmAppclicationContext();
    }

    /**
     * 获取历史搜索记录
     *
     * @return 历史搜索记录列表
     */
    public static List<String> getHistory() {
        return mSciencePalaceSession.getmHistorySearch();
    }

    public static void setHistroy(String histroy) {
        mSciencePalaceSession.setmHistorySearch(histroy);
    }

    /**
     * 停止相关的插件
     */
    public static void stopExtend() {
        getmMAPExtend().stopExtend();
    }

    /**
     * 清空存储的SharedPreferences的存储信息
     */
    public static void clearSPFile() {
        // Passes the application context to SharedPreferenceUtils, which decides what data is
        // removed.
        SharedPreferenceUtils.clear(getmMAPSession().getmAppclicationContext());
    }

}
