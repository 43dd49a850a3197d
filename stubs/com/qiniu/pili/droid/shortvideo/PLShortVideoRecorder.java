// Stand-in for the Qiniu short video SDK (com.qiniu.pili.droid.shortvideo.PLShortVideoRecorder). The camera recorder is not part of this build: once prepared,
// resuming reports ERROR_SETUP_CAMERA_FAILED to the state listener (there is no camera to open),
// no section can be recorded, and joining sections reports ERROR_NO_VIDEO_FILE.
package com.qiniu.pili.droid.shortvideo;

import android.opengl.GLSurfaceView;

public class PLShortVideoRecorder {

    public static final int ERROR_SETUP_CAMERA_FAILED = 2;
    public static final int ERROR_NO_VIDEO_FILE = 12;

    private PLRecordStateListener listener;
    private PLRecordSetting recordSetting;

    public void setRecordStateListener(PLRecordStateListener listener) {
        this.listener = listener;
    }

    public void prepare(GLSurfaceView preview, PLCameraSetting cameraSetting, PLMicrophoneSetting microphoneSetting,
                        PLVideoEncodeSetting videoEncodeSetting, PLAudioEncodeSetting audioEncodeSetting,
                        PLRecordSetting recordSetting) {
        this.recordSetting = recordSetting;
    }

    public void resume() {
        if (recordSetting != null && listener != null) listener.onError(ERROR_SETUP_CAMERA_FAILED);
    }

    public void pause() {
    }

    /** False: no camera, so no section starts. */
    public boolean beginSection() {
        return false;
    }

    /** False: no section is being recorded. */
    public boolean endSection() {
        return false;
    }

    /** There are no recorded sections to delete. */
    public void deleteAllSections() {
    }

    public void concatSections(PLVideoSaveListener saveListener) {
        saveListener.onSaveVideoFailed(ERROR_NO_VIDEO_FILE);
    }

    public void destroy() {
        listener = null;
        recordSetting = null;
    }
}
