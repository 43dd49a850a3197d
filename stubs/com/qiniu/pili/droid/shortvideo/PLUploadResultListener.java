// Stand-in for the Qiniu short video SDK (com.qiniu.pili.droid.shortvideo.PLUploadResultListener): result of an upload.
package com.qiniu.pili.droid.shortvideo;

import org.json.JSONObject;

public interface PLUploadResultListener {
    void onUploadVideoSuccess(JSONObject response);

    void onUploadVideoFailed(int statusCode, String error);
}
