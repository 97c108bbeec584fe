/*
 * Waits for one DownloadManager download to finish, then opens the system installer for the file.
 * onStartCommand records the id and registers a completion receiver once. The receiver compares
 * each finished id with the recorded one, calls installApk and stops the service. installApk reads
 * status and local URI from DownloadManager, and onDestroy unregisters the receiver.
 */
package com.obmeno.sciencepalace.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;

import com.obmeno.sciencepalace.utils.base.MxLogger;

/**
 * 新版本安装包下载服务。
 * <p>
 * 启动时带上 DownloadManager.enqueue 返回的 long 型 extra "downloadId"；
 * 收到该下载完成的广播后，打开下载好的 APK 的安装界面，然后结束自己。
 * 文件位置按 downloadId 向 DownloadManager 查询，所以不依赖调用处使用的文件名。
 */
public class DownloadService extends Service {

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    /**
     * -1 means no download is awaited, and the receiver never matches it. A later start overwrites
     * the id, so only the most recent download is watched.
     */
    private long mDownloadId = -1;
    private BroadcastReceiver mCompleteReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            mDownloadId = intent.getLongExtra("downloadId", -1);
        }
        // Registered at most once per service instance even when the service is started several
        // times. onDestroy removes it.
        if (mCompleteReceiver == null) {
            mCompleteReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    // 只处理本服务等待的那一个下载
                    if (id != -1 && id == mDownloadId) {
                        installApk(id);
                        // stopSelf comes after the installer has been started. onDestroy then
                        // unregisters this receiver.
                        stopSelf();
                    }
                }
            };
            registerReceiver(mCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
        // START_NOT_STICKY means a killed process does not recreate the service, so a completion
        // that arrives after that is not handled.
        return START_NOT_STICKY;
    }

    /**
     * 下载成功时打开安装界面；下载失败或查不到文件时只记录日志
     */
    private void installApk(long downloadId) {
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            return;
        }
        Uri apkUri = null;
        // Filtering by a single id returns at most one row.
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor != null) {
            try {
                // A failed or still-running download has a status other than STATUS_SUCCESSFUL and
                // leaves apkUri null.
                if (cursor.moveToFirst()
                        && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                    String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (localUri != null) {
                        apkUri = Uri.parse(localUri);
                    }
                }
            } finally {
                // Closes the cursor even if a column lookup throws.
                cursor.close();
            }
        }
        if (apkUri == null) {
            MxLogger.e("DownloadService", "下载未成功或找不到文件，downloadId = " + downloadId);
            return;
        }
        // file:// 形式的 Uri 在 Android 7.0 及以上可用，因为 SciencePalaceApp 设置了空的 VmPolicy
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(apkUri, APK_MIME_TYPE);
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ACTIVITY_NEW_TASK is required because a Service has no task of its own to start the
        // activity in.
        startActivity(install);
    }

    @Override
    public void onDestroy() {
        if (mCompleteReceiver != null) {
            unregisterReceiver(mCompleteReceiver);
            mCompleteReceiver = null;
        }
        super.onDestroy();
    }
}
