package com.obmeno.sciencepalace.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obmeno.sciencepalace.ui.MainAct;
import com.obmeno.sciencepalace.utils.base.MxLogger;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送接收器
 * <p>
 * 用户点开推送的通知时，把推送附加字段中的 guid 和 type 交给 MainAct，
 * 由 MainAct.onNewIntent 打开对应的通知详情（type 为 1 时）。
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            return;
        }
        try {
            // 附加字段为 JSON 字符串，如 {"guid":"...","type":"1"}
            JSONObject extras = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
            Intent i = new Intent(context, MainAct.class);
            // MainAct 为 singleTask，已在运行时走 onNewIntent，否则在 onCreated 中处理
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("guid", extras.optString("guid"));
            // MainAct 按 int 读取 type，"1" 与 1 都转换为 1
            i.putExtra("type", extras.optInt("type", -1));
            context.startActivity(i);
        } catch (JSONException e) {
            MxLogger.e("PushReceiver", "推送附加字段解析失败：" + e.getMessage());
        }
    }
}
