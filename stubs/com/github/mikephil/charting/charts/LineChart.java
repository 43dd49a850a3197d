// Stand-in for MPAndroidChart (com.github.mikephil.charting.charts.LineChart): a view that draws
// line data sets over an x axis and a left (and optional right) y axis, with grid lines, labels
// written by the axes' formatters, a fill under a line, a tap that selects the nearest point (told
// to the value-selected listener and marked with highlight lines), horizontal scrolling by drag
// when only part of the x range is visible, and the gesture listener told of each touch. It has no
// pinch zoom and draws no legend.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public class LineChart extends ViewGroup {

    private static final float BASE_OFFSET_DP = 10f;
    /** Share of the y range left empty above and below the data. */
    private static final float Y_SPACE = 0.1f;

    private LineData mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    /**
     * The legend is kept for its settings but is never drawn, unlike MPAndroidChart, which draws
     * it by default.
     */
    private final Legend mLegend = new Legend();
    private final Description mDescription = new Description();
    private String mNoDataText = "No chart data available.";
    private float mExtraBottomDp;
    private float mExtraRightDp;
    private boolean mScaleEnabled = true;
    private float mVisibleXRangeMin = 0f;
    private float mVisibleXRangeMax = 0f;
    private OnChartValueSelectedListener mSelectionListener;
    private OnChartGestureListener mGestureListener;
    private Highlight mHighlight;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mContent = new RectF();
    private final int mTouchSlop;

    // current axis ranges, worked out at each draw
    private float mXMin, mXMax, mYMin, mYMax, mViewStart, mVisible;
    private boolean mViewStartSet = false;

    // touch state
    private float mDownX, mDownY, mLastX;
    private boolean mDragging;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDescription.setTextSize(8f);
        setWillNotDraw(false);
    }

    /** The chart draws itself and holds no child views. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    // ---- settings ----

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    /** Extra space below the chart, in dp. */
    public void setExtraBottomOffset(float offset) {
        mExtraBottomDp = offset;
    }

    /** Extra space right of the chart, in dp. */
    public void setExtraRightOffset(float offset) {
        mExtraRightDp = offset;
    }

    /** Kept as set; this chart has no pinch zoom either way. */
    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    /**
     * Shows between minXRange and maxXRange of the x axis at a time (all of it when the data spans
     * less); the rest is reached by dragging. The view starts at the lowest x.
     */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        mVisibleXRangeMin = minXRange;
        mVisibleXRangeMax = maxXRange;
        mViewStartSet = false;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    public void setOnChartGestureListener(OnChartGestureListener l) {
        mGestureListener = l;
    }

    public void setData(LineData data) {
        mData = data;
        mHighlight = null;
        mViewStartSet = false;
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    /** Removes the data (the no-data text shows) and any selection. */
    public void clear() {
        mData = null;
        mHighlight = null;
        invalidate();
    }

    // ---- layout ----

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    private boolean hasData() {
        return mData != null && mData.getEntryCount() > 0;
    }

    /** Works out the axis ranges, the visible x window and the plot rectangle. */
    private void computeLayout() {
        mXMin = mXAxis.isAxisMinCustom() ? mXAxis.getAxisMinimum() : mData.getXMin();
        mXMax = mXAxis.isAxisMaxCustom() ? mXAxis.getAxisMaximum() : mData.getXMax();
        if (mXMax <= mXMin) {
            mXMin -= 1f;
            mXMax += 1f;
        }
        float range = mXMax - mXMin;
        mVisible = range;
        if (mVisibleXRangeMax > 0 && mVisible > mVisibleXRangeMax) mVisible = mVisibleXRangeMax;
        if (mVisibleXRangeMin > 0 && mVisible < mVisibleXRangeMin) mVisible = Math.min(range, mVisibleXRangeMin);
        if (!mViewStartSet) {
            mViewStart = mXMin;
            mViewStartSet = true;
        }
        mViewStart = Math.max(mXMin, Math.min(mXMax - mVisible, mViewStart));

        float yMin = mData.getYMin();
        float yMax = mData.getYMax();
        if (yMax <= yMin) {
            float pad = Math.abs(yMin) > 0 ? Math.abs(yMin) * 0.1f : 1f;
            yMin -= pad;
            yMax += pad;
        }
        float space = (yMax - yMin) * Y_SPACE;
        // Only the left axis's custom minimum and maximum are read, and both y axes share this
        // range, unlike MPAndroidChart, which gives the right axis its own range from the data
        // sets that depend on it.
        mYMin = mAxisLeft.isAxisMinCustom() ? mAxisLeft.getAxisMinimum() : yMin - space;
        mYMax = mAxisLeft.isAxisMaxCustom() ? mAxisLeft.getAxisMaximum() : yMax + space;

        float base = dp(BASE_OFFSET_DP);
        float left = base;
        float right = getWidth() - base - dp(mExtraRightDp);
        float top = base;
        float bottom = getHeight() - base - dp(mExtraBottomDp);
        if (mAxisLeft.isEnabled()) left += widestLabel(mAxisLeft) + dp(4);
        if (mAxisRight.isEnabled()) right -= widestLabel(mAxisRight) + dp(4);
        if (mXAxis.isEnabled()) {
            setTextPaint(mXAxis);
            float labelHeight = mTextPaint.getFontSpacing() + dp(4);
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) bottom -= labelHeight;
            else top += labelHeight;
        }
        mContent.set(left, top, Math.max(left + 1, right), Math.max(top + 1, bottom));
    }

    private void setTextPaint(AxisBase axis) {
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        mTextPaint.setColor(axis.getTextColor());
    }

    private float widestLabel(YAxis axis) {
        setTextPaint(axis);
        float widest = 0;
        for (float v : labelValues(axis, mYMin, mYMax)) {
            widest = Math.max(widest, mTextPaint.measureText(axis.getValueFormatter().getAxisLabel(v, axis)));
        }
        return widest;
    }

    /** Evenly spaced label values from min to max, as many as the axis' label count. */
    private static float[] labelValues(AxisBase axis, float min, float max) {
        // The labels are spread evenly over the exact range, unlike MPAndroidChart, which rounds
        // them to readable steps unless the label count is forced.
        int n = axis.getLabelCount();
        float[] values = new float[n];
        for (int i = 0; i < n; i++) values[i] = min + (max - min) * i / (n - 1);
        return values;
    }

    private float xPx(float x) {
        return mContent.left + (x - mViewStart) / mVisible * mContent.width();
    }

    private float yPx(float y) {
        return mContent.bottom - (y - mYMin) / (mYMax - mYMin) * mContent.height();
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            if (mNoDataText != null && !mNoDataText.isEmpty()) {
                mTextPaint.setTextSize(dp(12));
                mTextPaint.setColor(Color.rgb(247, 189, 51));
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            }
            return;
        }
        computeLayout();
        drawYAxis(canvas, mAxisLeft, true);
        drawYAxis(canvas, mAxisRight, false);
        drawXAxis(canvas);

        int save = canvas.save();
        canvas.clipRect(mContent);
        for (LineDataSet set : mData.getDataSets()) drawDataSet(canvas, set);
        drawHighlight(canvas);
        canvas.restoreToCount(save);

        if (mDescription.isEnabled() && mDescription.getText() != null && !mDescription.getText().isEmpty()) {
            mTextPaint.setTextSize(dp(mDescription.getTextSize()));
            mTextPaint.setColor(mDescription.getTextColor());
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), getWidth() - dp(BASE_OFFSET_DP) - dp(mExtraRightDp),
                    getHeight() - dp(BASE_OFFSET_DP) - dp(mExtraBottomDp), mTextPaint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) return;
        setTextPaint(axis);
        mTextPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(0.5f));
        // The axis lines and grid lines are always thin and grey here, unlike MPAndroidChart,
        // which draws them in the axis's own grid and line colours.
        mPaint.setColor(Color.GRAY);
        float x = left ? mContent.left : mContent.right;
        canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
        float half = (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        for (float v : labelValues(axis, mYMin, mYMax)) {
            float y = yPx(v);
            if (axis.isDrawGridLinesEnabled()) canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            canvas.drawText(axis.getValueFormatter().getAxisLabel(v, axis), left ? x - dp(4) : x + dp(4), y - half, mTextPaint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) return;
        setTextPaint(mXAxis);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(0.5f));
        mPaint.setColor(Color.GRAY);
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float axisY = bottom ? mContent.bottom : mContent.top;
        canvas.drawLine(mContent.left, axisY, mContent.right, axisY, mPaint);
        float textY = bottom ? axisY + dp(4) - mTextPaint.ascent() : axisY - dp(4) - mTextPaint.descent();
        for (float v : labelValues(mXAxis, mViewStart, mViewStart + mVisible)) {
            float x = xPx(v);
            if (mXAxis.isDrawGridLinesEnabled()) canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
            String label = mXAxis.getValueFormatter().getAxisLabel(v, mXAxis);
            float half = mTextPaint.measureText(label) / 2f;
            // Labels at the ends are moved inwards so they stay inside the view.
            float cx = Math.max(half, Math.min(getWidth() - half, x));
            canvas.drawText(label, cx, textY, mTextPaint);
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set) {
        List<Entry> entries = set.getValues();
        if (entries.isEmpty()) return;
        mPath.reset();
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            if (i == 0) mPath.moveTo(xPx(e.getX()), yPx(e.getY()));
            else mPath.lineTo(xPx(e.getX()), yPx(e.getY()));
        }
        if (set.isDrawFilledEnabled() && entries.size() > 1) {
            Path fill = new Path(mPath);
            fill.lineTo(xPx(entries.get(entries.size() - 1).getX()), mContent.bottom);
            fill.lineTo(xPx(entries.get(0).getX()), mContent.bottom);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                int save = canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) mContent.left, (int) mContent.top, (int) mContent.right, (int) mContent.bottom);
                drawable.draw(canvas);
                canvas.restoreToCount(save);
            } else {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor());
                mPaint.setAlpha(85);
                canvas.drawPath(fill, mPaint);
            }
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getColor());
        mPaint.setStrokeWidth(dp(set.getLineWidth()));
        canvas.drawPath(mPath, mPaint);

        if (set.isDrawCirclesEnabled()) {
            mPaint.setStyle(Paint.Style.FILL);
            for (Entry e : entries) canvas.drawCircle(xPx(e.getX()), yPx(e.getY()), dp(4), mPaint);
        }
        if (set.isDrawValuesEnabled()) {
            mTextPaint.setTextSize(dp(9));
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            for (Entry e : entries) canvas.drawText(String.valueOf(e.getY()), xPx(e.getX()), yPx(e.getY()) - dp(6), mTextPaint);
        }
    }

    private void drawHighlight(Canvas canvas) {
        if (mHighlight == null || mHighlight.getDataSetIndex() >= mData.getDataSets().size()) return;
        LineDataSet set = mData.getDataSets().get(mHighlight.getDataSetIndex());
        float x = xPx(mHighlight.getX());
        float y = yPx(mHighlight.getY());
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(0.5f));
        mPaint.setColor(set.getHighLightColor());
        if (set.isVerticalHighlightIndicatorEnabled()) canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
        if (set.isHorizontalHighlightIndicatorEnabled()) canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
    }

    // ---- touch ----

    /** The point nearest to the touch: first by x on screen, then by y; null outside the plot. */
    private Highlight nearest(float touchX, float touchY) {
        if (!hasData() || !mContent.contains(touchX, touchY)) return null;
        Highlight best = null;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        List<LineDataSet> sets = mData.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            for (Entry e : sets.get(s).getValues()) {
                float px = xPx(e.getX());
                float py = yPx(e.getY());
                float dx = Math.abs(px - touchX);
                float dy = Math.abs(py - touchY);
                if (dx < bestDx - 0.5f || (Math.abs(dx - bestDx) <= 0.5f && dy < bestDy)) {
                    bestDx = dx;
                    bestDy = dy;
                    best = new Highlight(e.getX(), e.getY(), px, py, s);
                }
            }
        }
        return best;
    }

    private Entry entryOf(Highlight h) {
        for (Entry e : mData.getDataSets().get(h.getDataSetIndex()).getValues()) {
            if (e.getX() == h.getX() && e.getY() == h.getY()) return e;
        }
        return null;
    }

    private void select(Highlight h) {
        mHighlight = h;
        invalidate();
        if (mSelectionListener == null) return;
        Entry e = h == null ? null : entryOf(h);
        if (e == null) mSelectionListener.onNothingSelected();
        else mSelectionListener.onValueSelected(e, h);
    }

    private static boolean samePoint(Highlight a, Highlight b) {
        return a != null && b != null && a.getDataSetIndex() == b.getDataSetIndex()
                && a.getX() == b.getX() && a.getY() == b.getY();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasData()) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mLastX = mDownX;
                mDragging = false;
                // Only the gesture start, the end, single taps and translations reach the gesture
                // listener here; MPAndroidChart also reports double taps, long presses, flings and
                // scaling.
                if (mGestureListener != null) mGestureListener.onChartGestureStart(event, ChartTouchListener.ChartGesture.NONE);
                return true;
            case MotionEvent.ACTION_MOVE: {
                if (!mDragging && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (!mDragging) return true;
                float dx = event.getX() - mLastX;
                mLastX = event.getX();
                if (mVisible < mXMax - mXMin) {
                    mViewStart -= dx / mContent.width() * mVisible;
                    mViewStart = Math.max(mXMin, Math.min(mXMax - mVisible, mViewStart));
                    mHighlight = null;
                    invalidate();
                    // Scrolling stops when the finger does, unlike MPAndroidChart, where drag
                    // deceleration keeps the chart moving after a fling by default.
                    if (mGestureListener != null) mGestureListener.onChartTranslate(event, dx, 0f);
                } else {
                    // Nothing to scroll: dragging moves the selection.
                    Highlight h = nearest(event.getX(), event.getY());
                    if (h != null && !samePoint(h, mHighlight)) select(h);
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                ChartTouchListener.ChartGesture gesture = mDragging
                        ? ChartTouchListener.ChartGesture.DRAG : ChartTouchListener.ChartGesture.SINGLE_TAP;
                if (!mDragging) {
                    if (mGestureListener != null) mGestureListener.onChartSingleTapped(event);
                    Highlight h = nearest(event.getX(), event.getY());
                    // Tapping the selected point again clears the selection.
                    select(samePoint(h, mHighlight) ? null : h);
                    performClick();
                }
                if (mGestureListener != null) mGestureListener.onChartGestureEnd(event, gesture);
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                if (mGestureListener != null) {
                    mGestureListener.onChartGestureEnd(event, mDragging
                            ? ChartTouchListener.ChartGesture.DRAG : ChartTouchListener.ChartGesture.NONE);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
