/*
 * Sets up the push SDK and preloads the shared-preferences file, but only in the app's main
 * process, so any other process that creates the application skips this work. The constructor does
 * all of this at once, and stopExtend later stops push on the same context.
 */
package com.obmeno.sciencepalace;

import android.content.Context;
import android.os.Process;

import cn.jpush.android.api.JPushInterface;

import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.base.MxLogger;

/**
 * 外部扩展
 * <p>
 * 用于负责管理所有的外部依赖包的初始化
 */
class LocalExtend {
    private Context mApplicationContext;//应用上下文

    /**
     * 构造外部扩展类<br>
     * 仅在当前应用主进程中会执行外部扩展类的初始化，其他非相关进程（如推送等进程）会被略过
     *
     * @param context 应用上下文
     */
    LocalExtend(Context context) {
        mApplicationContext = context;

        // 需要进行判断，防止多个进程都初始化外部扩展了
        String processName = OsUtils.getProcessName(mApplicationContext, Process.myPid());
        // A null process name means the current process could not be identified, so only the
        // context is kept and nothing is initialized.
        if (processName == null) {
            return;
        }

        // The main process is named after the package, so any other name, such as a push process,
        // takes the logging branch instead.
        if (processName.equals(mApplicationContext.getApplicationInfo().packageName)) {

            // -->初始化极光推送
            // 设置开启日志,发布时请关闭日志
            JPushInterface.setDebugMode(true);
            // 推送组件初始化
            JPushInterface.init(mApplicationContext);
            // 设置消息最大显示条数
            JPushInterface.setLatestNotificationNumber(mApplicationContext, Integer.MAX_VALUE);

            // 预先加载本地SP文件
            mApplicationContext.getSharedPreferences(LocalConfig.SP_FILE_NAME, Context.MODE_PRIVATE);
        } else {
            // 可以判断另外几个Push出去的进程需要初始化的东西。
            MxLogger.d("---插件---", "可以判断另外几个Push出去的进程需要初始化的东西。");
        }
    }

    void stopExtend() {
        JPushInterface.stopPush(mApplicationContext);
    }
}
