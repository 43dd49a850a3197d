package com.jaltano.view.zxing;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Opens the camera for the scan screen and knows the frame its preview is decoded from.
 * Stand-in for the device: no camera can be opened here, so {@link #openDriver} always fails and
 * the caller's error path runs.
 */
public final class CameraManager {

    private final Context context;
    private Rect framingRect;

    public CameraManager(Context context, ZxingConfig config) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** No camera is ever open here. */
    public boolean isOpen() {
        return false;
    }

    /** Reports that no camera can be opened on this device. */
    public void openDriver(SurfaceHolder holder) throws IOException {
        throw new IOException("No camera can be opened here");
    }

    /** Nothing was opened, so there is nothing to release. */
    public void closeDriver() {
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
