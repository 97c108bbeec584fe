/*
 * Static helpers that convert sizes through the current display metrics and look up the system
 * status bar dimension.
 */
package com.obmeno.sciencepalace.utils;

import android.content.Context;

/**
 * 尺寸换算工具类
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /**
     * dp 转 px，四舍五入，例如屏幕密度为3时 5dp 为 15px
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds non-negative results to the nearest pixel. Example:
        // 1.5dp at density 2.75 gives 4.125 + 0.5 = 4.625, which becomes 4.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 状态栏高度（px），取系统资源 status_bar_height，没有该资源时为 0
     */
    public static int getStatusBarHeightByResource(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource does not exist.
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 当前屏幕宽度（px）
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
