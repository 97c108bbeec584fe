/*
 * Keeps the search history as one string in shared preferences, with entries joined by "=%=",
 * newest first and capped at LocalConfig.HISTORY_SEARCH_COUNT. The getter re-reads that string on
 * every call, the setter puts a new entry in front, and clearHistory stores an empty string, which
 * the getter turns into an empty list.
 */
package com.obmeno.sciencepalace;

import android.content.Context;

import com.obmeno.sciencepalace.utils.SharedPreferenceUtils;
import com.obmeno.sciencepalace.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 应用会话
 * <p>
 * 用于保存应用业务相关的对象和数据
 */
class LocalSession {
    private Context mApplicationContext; // 应用上下文
    /**
     * One list is reused by every getmHistorySearch call, so a list returned earlier is cleared
     * and refilled on the next call.
     */
    private List<String> mHistorySearch; // 历史搜索

    /**
     * 构造应用会话类
     *
     * @param context 应用上下文
     */
    LocalSession(Context context) {
        mApplicationContext = context;
    }

    /**
     * 获取应用上下文对象
     *
     * @return 应用上下文
     */
    Context getmAppclicationContext() {
        return mApplicationContext;
    }

    /**
     * 获取历史搜索记录
     *
     * @return 历史搜索记录列表
     */
    List<String> getmHistorySearch() {
        if (mHistorySearch == null) {
            mHistorySearch = new ArrayList<>();
        }
        mHistorySearch.clear();
        String record = (String) SharedPreferenceUtils.get(mApplicationContext, LocalConfig.SP_HISTORY_SEARCH, "");
        if (!StringUtils.isEmpty(record)) {
            String[] recordArray = record.split("=%=");
            if (recordArray.length > 0) {
                Collections.addAll(mHistorySearch, recordArray);
            }
        }
        return mHistorySearch;
    }

    /**
     * 设置历史搜索记录，当已存在时不再次添加；新记录置于最前，超出最大条数时去除多余数据
     *
     * @param search 新的搜索内容
     */
    void setmHistorySearch(String search) {
        if (mHistorySearch == null) {
            mHistorySearch = new ArrayList<>();
        }
        // If the entry already exists, the method returns without writing, so repeating a search
        // does not move it to the front.
        String record = (String) SharedPreferenceUtils.get(mApplicationContext, LocalConfig.SP_HISTORY_SEARCH, "");
        if (!StringUtils.isEmpty(record)) {
            String[] recordArray = record.split("=%=");

            if (recordArray.length > 0) {
                for (String aRecordArray : recordArray) {
                    if (aRecordArray.equals(search)) {
                        return;
                    }
                }
            }
            String separator = "";
            // Builds the new string from the new entry plus at most nine old ones. For stored
            // "a=%=b" and search "c", the result is "c=%=a=%=b". With ten stored entries, the
            // tenth is dropped.
            search += "=%=";
            for (int i = 0; i < LocalConfig.HISTORY_SEARCH_COUNT - 1; i++) {
                if (i < recordArray.length) {
                    search += separator + recordArray[i];
                    separator = "=%=";
                }
            }

        }
        // When nothing is stored, the new entry is saved alone, with no separator.
        SharedPreferenceUtils.put(mApplicationContext, LocalConfig.SP_HISTORY_SEARCH, search);
    }

    /**
     * 清空历史记录
     */
    void clearHistory() {
        SharedPreferenceUtils.put(mApplicationContext, LocalConfig.SP_HISTORY_SEARCH, "");
    }
}
