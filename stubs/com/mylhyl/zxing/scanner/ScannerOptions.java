// Stand-in for the mylhyl zxing scanner (com.mylhyl.zxing.scanner.ScannerOptions): how the
// viewfinder is drawn. Sizes are in dp, text sizes in sp.
package com.mylhyl.zxing.scanner;

import android.graphics.Color;

public final class ScannerOptions {

    boolean createQrThumbnail;
    boolean frameCornerHide;
    boolean frameHide;
    int frameOutsideColor = 0x60000000;
    int frameWidthDp = 240;
    int frameHeightDp = 240;
    int frameStrokeColor = Color.WHITE;
    float frameStrokeWidthDp = 1f;
    /** 0: the frame is centred vertically. */
    int frameTopMarginDp = 0;
    int laserLineColor = Color.GREEN;
    int laserLineHeightDp = 2;
    boolean laserMoveFullScreen;
    int mediaResId;
    boolean scanFullScreen;
    String tipText;
    int tipTextColor = Color.WHITE;
    int tipTextSizeSp = 14;
    int tipTextToFrameMarginDp = 20;
    boolean tipTextToFrameTop;

    private ScannerOptions() {
    }

    public static final class Builder {
        private final ScannerOptions o = new ScannerOptions();

        public ScannerOptions build() {
            return o;
        }

        /** Keep a thumbnail of the frame a code was read from. */
        public Builder setCreateQrThumbnail(boolean create) {
            o.createQrThumbnail = create;
            return this;
        }

        public Builder setFrameCornerHide(boolean hide) {
            o.frameCornerHide = hide;
            return this;
        }

        /** Draw no frame stroke. */
        public Builder setFrameHide(boolean hide) {
            o.frameHide = hide;
            return this;
        }

        /** Colour of the mask around the frame. */
        public Builder setFrameOutsideColor(int color) {
            o.frameOutsideColor = color;
            return this;
        }

        public Builder setFrameSize(int widthDp, int heightDp) {
            o.frameWidthDp = widthDp;
            o.frameHeightDp = heightDp;
            return this;
        }

        public Builder setFrameStrokeColor(int color) {
            o.frameStrokeColor = color;
            return this;
        }

        public Builder setFrameStrokeWidth(float widthDp) {
            o.frameStrokeWidthDp = widthDp;
            return this;
        }

        public Builder setFrameTopMargin(int marginDp) {
            o.frameTopMarginDp = marginDp;
            return this;
        }

        public Builder setLaserLineColor(int color) {
            o.laserLineColor = color;
            return this;
        }

        public Builder setLaserLineHeight(int heightDp) {
            o.laserLineHeightDp = heightDp;
            return this;
        }

        public Builder setLaserMoveFullScreen(boolean fullScreen) {
            o.laserMoveFullScreen = fullScreen;
            return this;
        }

        /** Raw sound played when a code is read; 0 for none. */
        public Builder setMediaResId(int resId) {
            o.mediaResId = resId;
            return this;
        }

        public Builder setScanFullScreen(boolean fullScreen) {
            o.scanFullScreen = fullScreen;
            return this;
        }

        public Builder setTipText(String text) {
            o.tipText = text;
            return this;
        }

        public Builder setTipTextColor(int color) {
            o.tipTextColor = color;
            return this;
        }

        public Builder setTipTextSize(int sizeSp) {
            o.tipTextSizeSp = sizeSp;
            return this;
        }

        public Builder setTipTextToFrameMargin(int marginDp) {
            o.tipTextToFrameMarginDp = marginDp;
            return this;
        }

        /** True: the tip is above the frame, else below it. */
        public Builder setTipTextToFrameTop(boolean top) {
            o.tipTextToFrameTop = top;
            return this;
        }
    }
}
