// Stand-in for the mylhyl zxing scanner (com.mylhyl.zxing.scanner.ScannerView). The camera is not
// part of this build: the view draws the viewfinder its options describe (mask, frame, corners,
// laser line, tip text) and never reports a scanned code, since no camera frames arrive.
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

public class ScannerView extends FrameLayout {

    private ScannerOptions options = new ScannerOptions.Builder().build();
    private OnScannerCompletionListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();

    public ScannerView(Context context) {
        this(context, null);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public void setScannerOptions(ScannerOptions options) {
        this.options = options;
        invalidate();
    }

    /** Kept for a decoded code; with no camera, none is reported. */
    public void setOnScannerCompletionListener(OnScannerCompletionListener listener) {
        this.listener = listener;
    }

    /** Would open the camera; there is none, so only the viewfinder is shown. */
    public void onResume() {
        invalidate();
    }

    /**
     * This stub leaves onPause empty because it opens no camera; the library's view stops the
     * camera that onResume started.
     */
    public void onPause() {
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        int fw = Math.min(w, (int) dp(options.frameWidthDp));
        int fh = Math.min(h, (int) dp(options.frameHeightDp));
        int left = (w - fw) / 2;
        int top = options.frameTopMarginDp > 0 ? (int) dp(options.frameTopMarginDp) : (h - fh) / 2;
        frame.set(left, top, left + fw, top + fh);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(options.frameOutsideColor);
        canvas.drawRect(0, 0, w, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, w, h, paint);

        if (!options.frameHide) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(options.frameStrokeWidthDp));
            paint.setColor(options.frameStrokeColor);
            canvas.drawRect(frame, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(options.laserLineColor);
        if (!options.frameCornerHide) {
            float len = dp(16);
            float cw = dp(4);
            canvas.drawRect(frame.left, frame.top, frame.left + len, frame.top + cw, paint);
            canvas.drawRect(frame.left, frame.top, frame.left + cw, frame.top + len, paint);
            canvas.drawRect(frame.right - len, frame.top, frame.right, frame.top + cw, paint);
            canvas.drawRect(frame.right - cw, frame.top, frame.right, frame.top + len, paint);
            canvas.drawRect(frame.left, frame.bottom - cw, frame.left + len, frame.bottom, paint);
            canvas.drawRect(frame.left, frame.bottom - len, frame.left + cw, frame.bottom, paint);
            canvas.drawRect(frame.right - len, frame.bottom - cw, frame.right, frame.bottom, paint);
            canvas.drawRect(frame.right - cw, frame.bottom - len, frame.right, frame.bottom, paint);
        }
        // This stub draws the laser line fixed at the frame's vertical centre; the library's
        // viewfinder animates the laser line across the frame.
        float laserY = frame.centerY();
        float laserLeft = options.laserMoveFullScreen ? 0 : frame.left;
        float laserRight = options.laserMoveFullScreen ? w : frame.right;
        canvas.drawRect(laserLeft, laserY, laserRight, laserY + dp(options.laserLineHeightDp), paint);

        if (options.tipText != null && !options.tipText.isEmpty()) {
            textPaint.setColor(options.tipTextColor);
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.tipTextSizeSp, getResources().getDisplayMetrics()));
            textPaint.setTextAlign(Paint.Align.CENTER);
            float margin = dp(options.tipTextToFrameMarginDp);
            float y = options.tipTextToFrameTop
                    ? frame.top - margin
                    : frame.bottom + margin - textPaint.ascent();
            canvas.drawText(options.tipText, w / 2f, y, textPaint);
        }
    }
}
