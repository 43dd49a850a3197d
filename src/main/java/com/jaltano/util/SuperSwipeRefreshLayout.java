/*
 * Lays out the first child below the top padding, shifted down by offset, and lets a downward drag
 * change that offset while the child cannot scroll up. onInterceptTouchEvent takes the gesture
 * once a move passes the touch slop. onTouchEvent turns finger travel into half as many pixels of
 * offset. On release it either holds the offset at triggerDistance and calls the listener, or
 * animates it back to zero. setRefreshing drives the same offset from code, and dispatchDraw
 * paints an arc in the gap above the child. offset, refreshing and the single animator are the
 * state these paths share.
 */
package com.jaltano.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-to-refresh around one scrollable child. Pulling down while the child is at its top moves
 * the child down and shows a spinner above it; releasing past the trigger distance starts
 * refreshing and calls the listener, releasing earlier springs back. The spinner turns until
 * setRefreshing(false).
 */
public class SuperSwipeRefreshLayout extends ViewGroup {

    /**
     * Called once per release past triggerDistance, after refreshing has already been set to true.
     */
    public interface OnPullRefreshListener {
        void onRefresh();
    }

    /**
     * False keeps the child from being pulled; a refresh can still be shown from code.
     */
    public boolean refreshEnabled = true;

    private OnPullRefreshListener listener;
    /**
     * Blocks further pulls while true; it is cleared only through setRefreshing(false).
     */
    private boolean refreshing;

    /**
     * The distances below are dp converted to pixels; e.g. at density 3 the trigger is 192 px and
     * the cap is 360 px.
     */
    private final float density = getResources().getDisplayMetrics().density;
    private final float triggerDistance = 64 * density;
    private final float maxDistance = 120 * density;
    private final float spinnerRadius = 10 * density;
    /**
     * Downward travel a move must exceed before it counts as a pull.
     */
    private final int touchSlop;

    /** How far the child is moved down, in pixels. */
    private float offset;
    /**
     * Y of the last down event, moved forward by touchSlop once dragging starts, so the offset
     * begins near zero instead of jumping.
     */
    private float downY;
    private boolean dragging;
    /**
     * Start angle of the arc in degrees, advanced each frame while refreshing.
     */
    private float spin;
    /**
     * Starting a new offset animation cancels this one, so at most one drives offset at a time.
     */
    private ValueAnimator animator;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.5f * density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFF2F80ED);
        setWillNotDraw(false);
    }

    /**
     * Each of the four setters stores the same single listener, so the last one called wins.
     */
    public void setOnRefreshListener(OnPullRefreshListener listener) {
        this.listener = listener;
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshListener(OnPullRefreshListener listener) {
        this.listener = listener;
    }

    public void setOnRefresh(OnPullRefreshListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    /**
     * Whether loading more by pulling up is allowed. This layout has no pull-up gesture, so the
     * flag is only kept for callers that read it back.
     */
    private boolean pullUpEnable;

    public boolean isPullUpEnable() {
        return pullUpEnable;
    }

    public void setPullUpEnable(boolean pullUpEnable) {
        this.pullUpEnable = pullUpEnable;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Shows or hides the spinner; it does not call the listener.
     */
    public void setRefreshing(boolean refreshing) {
        // Returning on no change keeps repeated calls from restarting the animation.
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        // While refreshing, the child is held at triggerDistance so the spinner stays visible;
        // stopping springs it back to zero.
        animateOffsetTo(refreshing ? triggerDistance : 0f);
    }

    /**
     * Only the first child is measured, laid out and checked for scrolling.
     */
    private View getTarget() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = getTarget();
        boolean shown = child != null && child.getVisibility() != View.GONE;
        int width = 0;
        int height = 0;
        if (shown) {
            // The first pass sizes the child under the parent's specs, so wrap_content can wrap
            // it.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = child.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
            height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(
                resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
        if (shown) {
            // The child fills the content area whatever it asked for.
            child.measure(
                    MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getTarget();
        if (child == null) {
            return;
        }
        // The offset is truncated to whole pixels and the child keeps its measured height, so
        // while pulled its bottom extends past this view's bottom.
        int top = getPaddingTop() + (int) offset;
        child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
    }

    private boolean canPull() {
        View child = getTarget();
        // canScrollVertically(-1) is false when the child is already at its top, which is the only
        // place a pull may start.
        return child != null && isEnabled() && refreshEnabled && !refreshing && !child.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        // Down only records the start. The gesture is taken from the child once a move goes more
        // than touchSlop below it; upward moves never intercept.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop) {
                    dragging = true;
                    // Shifting the origin by the slop starts the offset from zero, e.g. a down at
                    // 500 with a slop of 24 gives an origin of 524.
                    downY += touchSlop;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While refreshing, canPull also blocks interception, so touches reach the child.
        if (!isEnabled() || !refreshEnabled || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Returning true only when a pull can start lets this view get the rest of a
                // gesture that no child took.
                return canPull();
            case MotionEvent.ACTION_MOVE:
                // Half of the finger's travel, so the pull feels resisted.
                setOffset(Math.min(maxDistance, Math.max(0f, (ev.getY() - downY) / 2)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Only a real release past the trigger starts a refresh; a cancel always springs
                // back, whatever the offset.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= triggerDistance) {
                    // refreshing is set before the listener runs, so a listener that calls
                    // setRefreshing(false) at once sees a change and springs back.
                    refreshing = true;
                    animateOffsetTo(triggerDistance);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else {
                    animateOffsetTo(0f);
                }
                return true;
        }
        return false;
    }

    private void setOffset(float value) {
        // requestLayout moves the child through onLayout, and invalidate redraws the arc.
        offset = value;
        requestLayout();
        invalidate();
    }

    private void animateOffsetTo(float value) {
        if (animator != null) {
            animator.cancel();
        }
        // The animation starts from the current offset, so an interrupted animation continues from
        // where it stopped.
        animator = ValueAnimator.ofFloat(offset, value);
        animator.setDuration(200);
        animator.addUpdateListener(a -> setOffset((Float) a.getAnimatedValue()));
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Nothing is drawn while the child sits at rest.
        if (offset <= 0f) {
            return;
        }
        float cx = getWidth() / 2f;
        // Centres the arc in the gap between the top padding and the moved child.
        float cy = getPaddingTop() + offset / 2;
        arcBounds.set(cx - spinnerRadius, cy - spinnerRadius, cx + spinnerRadius, cy + spinnerRadius);
        // While pulling the arc grows with the distance; while refreshing it turns.
        float sweep = refreshing ? 270f : 300f * Math.min(1f, offset / triggerDistance);
        canvas.drawArc(arcBounds, spin - 90f, sweep, false, paint);
        if (refreshing) {
            // Adds 10 degrees and asks for another frame, so the spin loop ends once refreshing is
            // false.
            spin = (spin + 10f) % 360f;
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling keeps the animator from updating offset on a detached view.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
