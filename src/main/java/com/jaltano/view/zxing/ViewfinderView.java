/*
 * The view's height comes from the camera's framing square, or 240dp before a camera manager is
 * set, plus 24dp above and below it. Each onDraw recomputes the centred frame from the current
 * size and paints the mask, border, corners and scan line. The scan line's position lives in
 * scanFraction, which a ValueAnimator created inside onDraw keeps rewriting, and each update
 * invalidates, so drawing and animation drive each other. refresh and recycle both cancel that
 * animator, and refresh also rewinds the line so the next draw begins a new sweep.
 */
package com.jaltano.view.zxing;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The scan screen's overlay: a mask around the scan frame, the frame's border, its corner marks
 * and a scan line moving down the frame, in the colours of its {@link ZxingConfig}. The frame has
 * the size of the camera's framing rect and is centred in the view.
 */
public final class ViewfinderView extends View {

    /**
     * Defaults until setZxingConfig replaces them; onDraw reads the colours on every pass, so a
     * new config shows on the next draw.
     */
    private ZxingConfig config = new ZxingConfig();
    /**
     * Null until setCameraManager; frameSide falls back to 240dp meanwhile.
     */
    private CameraManager cameraManager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused across draws; onDraw overwrites it each pass.
     */
    private final Rect frame = new Rect();
    /** How far down the frame the scan line is, 0..1. */
    private float scanFraction;
    /**
     * Null means no sweep is running, and onDraw starts one whenever it finds null, so clearing
     * this is how a new sweep begins.
     */
    private ValueAnimator scanAnimator;

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewfinderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setZxingConfig(ZxingConfig config) {
        this.config = config;
        invalidate();
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        // onMeasure's height depends on frameSide, which changes once a camera manager is present,
        // so a new layout pass is needed.
        requestLayout();
        invalidate();
    }

    /** Starts the scan line again from the top of the frame. */
    public void refresh() {
        // Cancelling first keeps the old animator's update listener from writing over the reset
        // fraction.
        stopScanLine();
        scanFraction = 0f;
        invalidate();
    }

    /** Stops the scan line's animation; called when the screen goes away. */
    public void recycle() {
        stopScanLine();
    }

    private void stopScanLine() {
        if (scanAnimator != null) {
            scanAnimator.cancel();
            scanAnimator = null;
        }
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /**
     * For example, a 1080x1920 screen gives a framing side of 1080*5/8 = 675px.
     */
    private int frameSide() {
        if (cameraManager != null) {
            return cameraManager.getFramingRect().width();
        }
        return (int) dp(240);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Width takes whatever the parent allows. Height asks for the frame plus 24dp on each
        // side, e.g. 675 + 2*72 = 819px at density 3; resolveSize caps that at an AT_MOST limit or
        // takes an EXACTLY size.
        int height = resolveSize(frameSide() + 2 * (int) dp(24), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animator repeats forever, so it must stop here or it keeps invalidating a detached
        // view.
        stopScanLine();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Clamped to the view's smaller side so the square still fits when the view got less
        // height than it asked for.
        int side = Math.min(frameSide(), Math.min(w, h));
        int left = (w - side) / 2;
        int top = (h - side) / 2;
        frame.set(left, top, left + side, top + side);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(config.maskColor);
        // Top and bottom bands span the full width, while the side strips cover only frame.top to
        // frame.bottom, so the translucent mask never overlaps and darkens twice.
        canvas.drawRect(0, 0, w, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, w, h, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        paint.setColor(config.frameLineColor);
        canvas.drawRect(frame, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(config.cornerColor);
        float len = dp(16);
        float cw = dp(4);
        // Each corner is two bars, len by cw across and cw by len down, overlapping in a cw square
        // at the corner.
        canvas.drawRect(frame.left, frame.top, frame.left + len, frame.top + cw, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + cw, frame.top + len, paint);
        canvas.drawRect(frame.right - len, frame.top, frame.right, frame.top + cw, paint);
        canvas.drawRect(frame.right - cw, frame.top, frame.right, frame.top + len, paint);
        canvas.drawRect(frame.left, frame.bottom - cw, frame.left + len, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - len, frame.left + cw, frame.bottom, paint);
        canvas.drawRect(frame.right - len, frame.bottom - cw, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cw, frame.bottom - len, frame.right, frame.bottom, paint);

        float lineHeight = dp(2);
        // The line moves from frame.top to frame.bottom minus its own height, so it stays inside
        // the frame; a 675px frame with a 6px line at fraction 0.5 puts its top 334.5px down.
        float lineTop = frame.top + scanFraction * (frame.height() - lineHeight);
        paint.setColor(config.scanLineColor);
        // Inset by cw on each side so the line runs between the corner marks.
        canvas.drawRect(frame.left + cw, lineTop, frame.right - cw, lineTop + lineHeight, paint);

        // The side > 0 check keeps the sweep from starting before the view has a size. It starts
        // at the current fraction, which is 0 after refresh. With the default restart mode, each
        // 2s pass runs to the bottom and then jumps back.
        if (scanAnimator == null && side > 0) {
            scanAnimator = ValueAnimator.ofFloat(scanFraction, 1f);
            scanAnimator.setDuration(2000);
            scanAnimator.setInterpolator(new LinearInterpolator());
            scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scanAnimator.addUpdateListener(a -> {
                scanFraction = (float) a.getAnimatedValue();
                invalidate();
            });
            scanAnimator.start();
        }
    }
}
