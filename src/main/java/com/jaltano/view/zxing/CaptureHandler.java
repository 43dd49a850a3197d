package com.jaltano.view.zxing;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.Result;

/**
 * Runs the scan screen's decode cycle on the main thread: a decoded code goes to
 * {@link Host#handleScanResult}, and {@link #RESTART_PREVIEW} starts scanning again.
 */
public final class CaptureHandler extends Handler {

    /** A preview frame was decoded; {@code obj} is the {@link Result}. */
    public static final int DECODE_SUCCEEDED = 3;
    /** Scan again after a result was handled. */
    public static final int RESTART_PREVIEW = 6;

    /** The screen the handler scans for. */
    public interface Host {
        void handleScanResult(Result result);

        void refreshViewfinder();
    }

    private enum State { PREVIEW, SUCCESS, DONE }

    private final Host activity;
    private State state;

    public CaptureHandler(Host activity, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.activity = activity;
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case DECODE_SUCCEEDED:
                if (state == State.PREVIEW) {
                    state = State.SUCCESS;
                    activity.handleScanResult((Result) message.obj);
                }
                break;
            case RESTART_PREVIEW:
                restartPreviewAndDecode();
                break;
            default:
                break;
        }
    }

    /** Stops the cycle; pending messages are dropped. */
    public void quit() {
        state = State.DONE;
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(RESTART_PREVIEW);
    }

    private void restartPreviewAndDecode() {
        if (state != State.DONE) {
            state = State.PREVIEW;
            activity.refreshViewfinder();
        }
    }
}
