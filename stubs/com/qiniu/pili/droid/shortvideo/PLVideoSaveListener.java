// Stand-in for the Qiniu short video SDK (com.qiniu.pili.droid.shortvideo.PLVideoSaveListener): result of joining the recorded sections into one file.
package com.qiniu.pili.droid.shortvideo;

public interface PLVideoSaveListener {
    void onSaveVideoSuccess(String filePath);

    void onSaveVideoFailed(int errorCode);

    void onSaveVideoCanceled();

    void onProgressUpdate(float percentage);
}
