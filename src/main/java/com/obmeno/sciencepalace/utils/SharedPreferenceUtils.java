/*
 * Reads and writes String values in one private preferences file. Every call fetches that file
 * again through getSP.
 */
package com.obmeno.sciencepalace.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obmeno.sciencepalace.LocalConfig;

/**
 * 本地 SharedPreferences 存取工具，文件为 LocalConfig.SP_FILE_NAME
 */
public final class SharedPreferenceUtils {

    private SharedPreferenceUtils() {
    }

    /**
     * 保存字符串数据
     */
    public static void put(Context context, String key, Object value) {
        // The cast allows only String or null values, and any other type throws
        // ClassCastException. apply writes to disk in the background, but the new value is
        // readable at once.
        getSP(context).edit().putString(key, (String) value).apply();
    }

    /**
     * 读取字符串数据，键不存在时返回默认值，例如 get(ctx, "token", "")
     */
    public static Object get(Context context, String key, Object defaultObject) {
        // The default is cast to String as well, so it must be a String or null.
        return getSP(context).getString(key, (String) defaultObject);
    }

    /**
     * 清空整个文件，包括登录信息和历史搜索
     */
    public static void clear(Context context) {
        getSP(context).edit().clear().apply();
    }

    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(LocalConfig.SP_FILE_NAME, Context.MODE_PRIVATE);
    }
}
