// Stand-in for the Qiniu short video SDK (com.qiniu.pili.droid.shortvideo.PLShortVideoRecorder), a device service: there is
// no camera in this build, so the recorder is ready once resumed, each section lasts from beginSection to endSection,
// and joining the sections writes a placeholder file (the sections' durations, no frames) to the record setting's path.
package com.qiniu.pili.droid.shortvideo;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PLShortVideoRecorder {

    public static final int ERROR_NO_VIDEO_FILE = 12;
    public static final int ERROR_WRITE_FILE = 13;

    private PLRecordStateListener listener;
    private PLRecordSetting recordSetting;
    private final List<Long> sections = new ArrayList<>();
    private long sectionStart = -1;

    public void setRecordStateListener(PLRecordStateListener listener) {
        this.listener = listener;
    }

    /**
     * Only the record setting is kept; the preview, camera, microphone and encoder settings are
     * ignored, whereas the SDK uses them to open the camera and the encoders.
     */
    public void prepare(GLSurfaceView preview, PLCameraSetting cameraSetting, PLMicrophoneSetting microphoneSetting,
                        PLVideoEncodeSetting videoEncodeSetting, PLAudioEncodeSetting audioEncodeSetting,
                        PLRecordSetting recordSetting) {
        this.recordSetting = recordSetting;
    }

    public void resume() {
        if (recordSetting != null && listener != null) listener.onReady();
    }

    public void pause() {
        endSection();
    }

    public boolean beginSection() {
        if (listener == null || sectionStart >= 0) return false;
        sectionStart = SystemClock.uptimeMillis();
        listener.onRecordStarted();
        return true;
    }

    public boolean endSection() {
        if (listener == null || sectionStart < 0) return false;
        long duration = Math.min(SystemClock.uptimeMillis() - sectionStart, recordSetting.getMaxRecordDuration() - total());
        sectionStart = -1;
        sections.add(duration);
        listener.onSectionIncreased(duration, total(), sections.size());
        listener.onRecordStopped();
        return true;
    }

    public void deleteAllSections() {
        sections.clear();
    }

    /**
     * Progress is never reported here, unlike the SDK, which reports it through onProgressUpdate
     * while joining.
     */
    public void concatSections(PLVideoSaveListener saveListener) {
        if (sections.isEmpty()) {
            saveListener.onSaveVideoFailed(ERROR_NO_VIDEO_FILE);
            return;
        }
        try (FileOutputStream out = new FileOutputStream(recordSetting.getVideoFilepath())) {
            out.write(("sections (ms): " + sections + "\n").getBytes());
        } catch (IOException e) {
            saveListener.onSaveVideoFailed(ERROR_WRITE_FILE);
            return;
        }
        saveListener.onSaveVideoSuccess(recordSetting.getVideoFilepath());
    }

    private long total() {
        long t = 0;
        for (long s : sections) t += s;
        return t;
    }

    public void destroy() {
        listener = null;
        recordSetting = null;
    }
}
