/*
 * Static helpers that look up running processes and services through ActivityManager, read the
 * package's versionName, and make the status bar transparent. Each lookup scans the list it gets
 * back and returns on the first match. A missing manager or list gives null or false, and a failed
 * version lookup gives an empty string.
 */
package com.obmeno.sciencepalace.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

/**
 * 系统相关工具类
 */
public final class OsUtils {

    private OsUtils() {
    }

    /**
     * 根据进程号取进程名
     *
     * @return 进程名，找不到该进程时返回 null
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        // Linear scan, in which the first process with a matching pid wins.
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    /**
     * 判断服务是否正在运行
     *
     * @param className 服务的完整类名，例如 com.obmeno.sciencepalace.service.DownloadService
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for every service the system will report instead of a fixed
        // number.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // Compares the exact class-name string of each running service, so className must be
            // fully qualified.
            if (info.service != null && className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 当前应用的版本名（清单中的 versionName，例如 1.0.0.0）
     *
     * @return 版本名，读取失败时返回 ""
     */
    public static String getAppVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be absent from the manifest. Turning null into an empty string lets
            // callers split or compare it without a null check.
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 沉浸式状态栏：内容绘制到状态栏下面（标题栏自己按状态栏高度留出上边距），状态栏透明。
     *
     * @param light true 为浅色状态栏模式（深色图标，用于白色页面，需 Android 6.0 及以上），false 为浅色图标
     */
    public static void setSystemBarLight(Activity activity, boolean light) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // FLAG_TRANSLUCENT_STATUS must be cleared, or setStatusBarColor has no visible effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // LAYOUT_FULLSCREEN lets content extend under the status bar. LAYOUT_STABLE keeps the
            // insets constant when system bars show or hide.
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // LIGHT_STATUS_BAR exists only from API 23, so on API 21 and 22 the light argument is
            // ignored and the icons stay light.
            if (light && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(flags);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // API 19 and 20 allow only a translucent status bar, and light is ignored. Below API
            // 19 nothing changes.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
