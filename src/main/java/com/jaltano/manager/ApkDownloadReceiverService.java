/*
 * Waits for the system download-complete broadcast for one DownloadManager id and installs the
 * finished APK. onStartCommand stores the id from the starting intent, and the receiver registered
 * in onCreate compares each broadcast against it. On a match it queries the download, passes the
 * local file to ApkUpdater.installApk and stops the service.
 */
package com.jaltano.manager;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import java.io.File;

import app.shell.ApkUpdater;

public class ApkDownloadReceiverService extends Service {
    /**
     * Set by onStartCommand; it is -1 when the starting intent has no download_id extra.
     */
    private long downloadId;
    private DownloadCompleteReceiver downloadReceiver;

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    @Override
    public void onCreate() {
        super.onCreate();
        downloadReceiver = new DownloadCompleteReceiver();
        try {
            // On API 33 and above, registration uses the overload that takes a flag; older
            // releases use the two-argument form, which the SuppressLint above covers.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Use RECEIVER_EXPORTED flag to allow system broadcasts on Android 13+
                registerReceiver(downloadReceiver,
                        new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                        Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(downloadReceiver,
                        new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            }
        } catch (Exception ignore) {
            // Registration failures are ignored
        }
    }

    @Override
    public void onDestroy() {
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        downloadId = intent.getLongExtra("download_id", -1);
        // Asks the system to restart the service with this same intent if it is killed, so
        // downloadId is set again on restart.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // 完成安装目标apk
    private class DownloadCompleteReceiver extends BroadcastReceiver {
        @SuppressLint("Range")
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager manager = (DownloadManager) context.getSystemService(Service.DOWNLOAD_SERVICE);
            // Defaults to Long.MIN_VALUE, unlike the -1 default for downloadId, so a broadcast
            // without the extra never matches a service that was started without one.
            long completedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, Long.MIN_VALUE);
            if (completedId != downloadId) return;
            String fileUri = null;
            // 检查下载状态
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(completedId);
            // The status filter leaves the cursor empty for a failed or unfinished download, so
            // fileUri stays null, nothing is installed and the service still stops.
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            Cursor c = manager.query(query);
            if (c != null) {
                if (c.moveToFirst()) {
                    try {
                        // getColumnIndex returns -1 for a missing column; any exception here is
                        // swallowed, leaving fileUri null.
                        fileUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    } catch (Exception ignore) {
                    }
                }
                c.close();
            }
            if (!TextUtils.isEmpty(fileUri)) {
                // COLUMN_LOCAL_URI holds a URI string; Uri.getPath drops the scheme to give the
                // file path handed to the installer.
                ApkUpdater.installApk(context, new File(Uri.parse(fileUri).getPath()));
            }
            // Runs for every matching id, whether or not an APK was found.
            stopSelf();

        }
    }
}
