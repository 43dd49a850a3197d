/*
 * Downloads an APK through the system DownloadManager and opens the package installer on it,
 * reusing the previous download when it fits. downloadApk reads the last download id from
 * PreferenceStore and looks up its row with queryDownload. A finished download of the same URL
 * whose file still opens as a ZIP is installed at once. A running one is left alone. In any other
 * case the old entry is removed and a new request from buildRequest is enqueued. The new id is
 * saved under the same key and passed to ApkDownloadReceiverService, and installApk chooses a
 * FileProvider URI or a plain file URI by SDK level.
 */
package app.shell;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import bigone.api.R;

import com.jaltano.app.AppKt;
import com.jaltano.manager.ApkDownloadReceiverService;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

import app.util.PreferenceStore;

public class ApkUpdater {
    /**
     * subDir is used as the file name inside the Downloads folder of the app's external files
     * directory, and the MIME type lets the finished file be handed to the installer as an APK.
     */
    private static DownloadManager.Request buildRequest(String url, String title, String description, String subDir) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription(description);
        request.setMimeType("application/vnd.android.package-archive");

        // Persist the downloaded file to the application's external files directory
        request.setDestinationInExternalFilesDir(AppKt.app, Environment.DIRECTORY_DOWNLOADS, subDir);
        // The notification stays visible after completion, not only while the download is running.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        return request;
    }

    /**
     * This only checks that the file opens as a ZIP archive. A truncated or non-archive file
     * throws IOException and gives false; signatures and contents are not checked.
     */
    private static boolean isValidApk(File file) {
        try {
            // The archive is closed right away because only the success of opening it matters.
            new ZipFile(file).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * versionName and versionCode only build the notification description, for example "2.1" and
     * "45" give "2.1-45".
     */
    public static void downloadApk(String downloadUrl, String versionName, String versionCode) {
        // Look up the last requested download to reuse it where possible
        long lastDownloadId = PreferenceStore.get("last_download_id", -1L);
        DownloadInfo downloadInfo = null;
        if (lastDownloadId != -1L) {
            // This stays null when the manager no longer has a row for the id.
            downloadInfo = queryDownload(lastDownloadId);
        }
        // A stored download is reused only for the same URL. A different URL, or a null uri left
        // by a failed column read, falls through to a new download.
        if (downloadInfo != null && downloadUrl.equals(downloadInfo.uri)) {
            // The last download is for the same download URL
            if (downloadInfo.status == DownloadManager.STATUS_SUCCESSFUL) {
                // The last download is completed successfully, install it
                if (!TextUtils.isEmpty(downloadInfo.localUri)) {
                    // localUri is a URI string, so getPath turns it into a filesystem path.
                    File file = new File(Uri.parse(downloadInfo.localUri).getPath());
                    // A deleted or unreadable file falls through, and the entry is removed and
                    // downloaded again.
                    if (file.exists() && isValidApk(file)) {
                        installApk(AppKt.app, file);
                        return;
                    }
                }
            } else if (downloadInfo.status == DownloadManager.STATUS_RUNNING) {
                // Keep the current download
                return;
            }
        }

        // Request a new download
        if (downloadInfo != null) {
            // The old entry is removed only when queryDownload found it, which covers failed,
            // paused and finished-but-unusable downloads.
            downloadManager().remove(lastDownloadId);
        }
        // The file name is the current time in milliseconds plus ".apk", so every request gets a
        // fresh file name.
        long downloadId = downloadManager().enqueue(buildRequest(downloadUrl,
                AppKt.app.getString(R.string.app_name), versionName + "-" + versionCode,
                System.currentTimeMillis() + ".apk"));
        // The id is stored so the next call can find this download and reuse it.
        PreferenceStore.put("last_download_id", downloadId);
        // The service receives the same id through the "download_id" extra.
        AppKt.app.startService(new Intent(AppKt.app, ApkDownloadReceiverService.class)
                .putExtra("download_id", downloadId));
    }

    /**
     * The system service is looked up again on every call; nothing is cached.
     */
    private static DownloadManager downloadManager() {
        return (DownloadManager) AppKt.app.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * The Range lint is suppressed because getColumnIndex may return -1 for a missing column.
     */
    @SuppressLint("Range")
    private static DownloadInfo queryDownload(long downloadId) {
        DownloadInfo downloadInfo = null;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        // The manager may return a null cursor, and in that case the method returns null.
        Cursor cursor = downloadManager().query(query);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The object is created as soon as a row exists. If reading a column throws, the
                // exception is swallowed and the fields not yet read keep their defaults, 0 or
                // null.
                downloadInfo = new DownloadInfo();
                try {
                    downloadInfo.status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    downloadInfo.uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
                    downloadInfo.localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                } catch (Exception ignored) {

                }
            }
            // The cursor is closed whether or not it had a row.
            cursor.close();
        }
        return downloadInfo;
    }

    /**
     * This may be called with the application context, so the intent must carry
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void installApk(Context context, File apkFile) {
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On Android N and later, file URIs may not be shared with other apps. The authority
            // is the package name plus ".fileprovider", and FileProvider throws if apkFile is
            // outside its configured paths.
            fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
        } else {
            // Before N, a plain file URI is accepted by the installer.
            fileUri = Uri.fromFile(apkFile);
        }

        try {
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed to start an activity from a non-activity context such as the
            // application.
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This lets the installer read the content URI produced by FileProvider.
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.setDataAndType(fileUri, "application/vnd.android.package-archive");

            // Any failure, such as no activity to handle the intent, is swallowed, and the method
            // returns without notice.
            context.startActivity(installIntent);
        } catch (Exception ignored) {

        }
    }

    /**
     * A snapshot of one download row: status is a DownloadManager STATUS_ value, uri is the
     * requested URL and localUri is the file URI string, which may be null.
     */
    static class DownloadInfo {
        int status;
        String uri;
        String localUri;
    }
}
