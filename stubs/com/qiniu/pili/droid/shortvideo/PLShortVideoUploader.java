// Stand-in for the Qiniu short video SDK (com.qiniu.pili.droid.shortvideo.PLShortVideoUploader). The Qiniu upload service is not part of this build: an
// upload of a missing file fails with ERROR_FILE_NOT_FOUND, any other upload with
// ERROR_NO_UPLOAD_SERVICE, both reported to the listener.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

import java.io.File;

public class PLShortVideoUploader {

    public static final int ERROR_FILE_NOT_FOUND = -2;
    public static final int ERROR_NO_UPLOAD_SERVICE = -1;

    private final PLUploadSetting setting;
    private PLUploadResultListener listener;

    public PLShortVideoUploader(Context context, PLUploadSetting setting) {
        this.setting = setting;
    }

    public void setUploadResultListener(PLUploadResultListener listener) {
        this.listener = listener;
    }

    public void startUpload(String filePath, String key, String token) {
        if (listener == null) return;
        if (filePath == null || !new File(filePath).isFile()) {
            listener.onUploadVideoFailed(ERROR_FILE_NOT_FOUND, "file not found: " + filePath);
        } else {
            listener.onUploadVideoFailed(ERROR_NO_UPLOAD_SERVICE, "no upload service in this build");
        }
    }
}
