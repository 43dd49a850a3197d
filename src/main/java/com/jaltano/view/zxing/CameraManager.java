package com.jaltano.view.zxing;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Opens the camera for the scan screen and knows the frame its preview is decoded from.
 * Stand-in for the device's camera: it opens, but delivers no preview frames, so nothing is decoded
 * from it; a decoded code reaches the scan screen as the decoder hands it on, through the screen's
 * {@link CaptureHandler} ({@link CaptureHandler#DECODE_SUCCEEDED}).
 */
public final class CameraManager {

    private final Context context;
    private Rect framingRect;

    public CameraManager(Context context, ZxingConfig config) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private boolean open;

    public boolean isOpen() {
        return open;
    }

    /** Opens the camera onto the preview surface (the stand-in's shows nothing). */
    public void openDriver(SurfaceHolder holder) throws IOException {
        open = true;
    }

    public void closeDriver() {
        open = false;
    }

    /**
     * The square, in pixels, that preview frames are decoded from: 5/8 of the screen's shorter
     * side, centred on the screen.
     */
    public Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int side = Math.min(dm.widthPixels, dm.heightPixels) * 5 / 8;
            int left = (dm.widthPixels - side) / 2;
            int top = (dm.heightPixels - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }
}
