// Stand-in for the Qiniu short video SDK (com.qiniu.pili.droid.shortvideo.PLShortVideoUploader). The Qiniu storage service is
// not part of this build: the file is posted (its key, the upload token and the file, as a multipart form) to the
// storage host, which the hosts file points at the machine's stand-in; the answer, or the refusal, goes to the listener.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PLShortVideoUploader {

    public static final String UPLOAD_HOST = "upload.storage.example";
    public static final int ERROR_FILE_NOT_FOUND = -2;
    public static final int ERROR_NO_UPLOAD_SERVICE = -1;

    private final PLUploadSetting setting;
    private PLUploadResultListener listener;
    private volatile Call call;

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
            return;
        }
        RequestBody form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("key", key)
                .addFormDataPart("token", token)
                .addFormDataPart("file", new File(filePath).getName(),
                        RequestBody.create(new File(filePath), MediaType.get("video/mp4")))
                .build();
        Request request = new Request.Builder()
                .url((setting.isHttpsEnabled() ? "https://" : "http://") + UPLOAD_HOST + "/")
                .post(form).build();
        call = new OkHttpClient().newCall(request);
        try (Response response = call.execute()) {
            String body = response.body() == null ? "{}" : response.body().string();
            if (response.isSuccessful()) listener.onUploadVideoSuccess(new JSONObject(body));
            else listener.onUploadVideoFailed(response.code(), new JSONObject(body).optString("error", null));
        } catch (IOException | JSONException e) {
            listener.onUploadVideoFailed(ERROR_NO_UPLOAD_SERVICE, e.getMessage());
        }
    }

    public void cancelUpload() {
        Call running = call;
        if (running != null) running.cancel();
    }
}
