package com.jaltano.view.zxing;

import android.graphics.Color;

/**
 * How the scan screen draws its viewfinder: the frame, its corner marks and the moving scan line.
 */
public class ZxingConfig {

    /** Colour of the frame's border. */
    public int frameLineColor = Color.parseColor("#80FFFFFF");
    /** Colour of the four corner marks. */
    public int cornerColor = Color.WHITE;
    /** Colour of the scan line moving down the frame. */
    public int scanLineColor = Color.WHITE;
    /** Colour of the mask around the frame. */
    public int maskColor = Color.parseColor("#60000000");
}
