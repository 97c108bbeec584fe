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
     * 保存数据，按 value 的实际类型写入：String、Integer、Boolean、Float、Long，其他类型存为 toString()
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSP(context).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * 读取数据，类型由默认值决定：默认值为 String 时按 getString 读取，Integer、Boolean、Float、Long 同理；
     * 键不存在时返回默认值。默认值为其他类型时返回 null。
     *
     * @param defaultObject 默认值，例如 get(ctx, "token", "") 返回 String
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getSP(context);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return null;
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
