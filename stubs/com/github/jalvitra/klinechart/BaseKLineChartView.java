// Stand-in for the k-line chart library (com.github.jalvitra.klinechart.BaseKLineChartView): a
// plain candle chart. It draws the candles of its KLineChartAdapter (or their close as a line),
// the main-chart lines switched on (MA, EMA or BOLL), a volume pane and one sub chart (MACD, KDJ
// or RSI) below, a price grid and time labels; it scrolls by drag and fling, zooms by pinch, and
// a long press selects a candle and shows its values.
package com.github.jalvitra.klinechart;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.OverScroller;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BaseKLineChartView extends View {

    /** Reports the candle a long press selected. */
    public interface OnSelectedChangedListener {
        void onSelectedChanged(BaseKLineChartView view, Object point, int index);
    }

    protected static final int MAIN_NONE = 0;
    protected static final int MAIN_MA = 1;
    protected static final int MAIN_EMA = 2;
    protected static final int MAIN_BOLL = 3;

    protected static final int CHILD_NONE = -1;
    protected static final int CHILD_MACD = 0;
    protected static final int CHILD_KDJ = 1;
    protected static final int CHILD_RSI = 2;

    protected final float density;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private KLineChartAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onInvalidated() {
            onDataChanged();
        }
    };

    private int mainIndicator = MAIN_MA;
    private int childDraw = CHILD_NONE;
    private boolean volumeShown = true;
    private boolean mainDrawLine;
    protected boolean lineWhenNarrow = true;
    private int gridRows = 4;
    private int gridColumns = 4;
    private boolean colorReversed;

    protected int backgroundColor;
    protected int gridColor;
    protected int textColor;
    protected int lineColor;
    protected final int[] indicatorColors = {0xFFF6DC93, 0xFF61D1C0, 0xFFCB92FE};

    /** Width of one candle slot in pixels, changed by pinch. */
    protected float candleWidth;
    /** How far the chart is scrolled back from the latest candle, in pixels (0 = latest at right). */
    protected float scrollOffset;
    protected int selectedIndex = -1;
    private OnSelectedChangedListener selectedListener;

    // Plot areas, laid out on each draw.
    protected final RectF mainRect = new RectF();
    protected final RectF volumeRect = new RectF();
    protected final RectF childRect = new RectF();
    protected float mainMax;
    protected float mainMin;
    protected int firstVisible;
    protected int lastVisible;

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final OverScroller scroller;
    private boolean longPressing;

    public BaseKLineChartView(Context context) {
        this(context, null);
    }

    public BaseKLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        candleWidth = 8 * density;
        textPaint.setTextSize(10 * density);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (longPressing) {
                    selectAt(e2.getX());
                } else {
                    scrollBy(-dx);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (!longPressing) {
                    scroller.fling((int) scrollOffset, 0, (int) vx, 0, 0, (int) maxScrollOffset(), 0, 0);
                    postInvalidateOnAnimation();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                longPressing = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                selectAt(e.getX());
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (!onTap(e.getX(), e.getY())) {
                    clearSelection();
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                candleWidth = Math.max(2 * density, Math.min(30 * density, candleWidth * detector.getScaleFactor()));
                scrollOffset = Math.min(scrollOffset, maxScrollOffset());
                invalidate();
                return true;
            }
        });
        setTheme(false);
    }

    public KLineChartAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(KLineChartAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        onDataChanged();
    }

    protected List<KLineEntity> candles() {
        return adapter == null ? java.util.Collections.<KLineEntity>emptyList() : adapter.getDatas();
    }

    protected int priceScale() {
        return adapter == null ? 2 : adapter.getScale();
    }

    protected void onDataChanged() {
        if (selectedIndex >= candles().size()) {
            selectedIndex = -1;
        }
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScrollOffset()));
        invalidate();
    }

    /**
     * The line indicator drawn over the candles, by the name of the type given: MA, EMA or BOLL;
     * any other type (or null) draws none.
     */
    public void setMainIndicator(Enum<?> type) {
        String name = type == null ? "" : type.name();
        switch (name) {
            case "MA":
                mainIndicator = MAIN_MA;
                break;
            case "EMA":
                mainIndicator = MAIN_EMA;
                break;
            case "BOLL":
                mainIndicator = MAIN_BOLL;
                break;
            default:
                mainIndicator = MAIN_NONE;
                break;
        }
        invalidate();
    }

    /** Shows a sub chart below the volume: 0 MACD, 1 KDJ, 2 RSI; other values hide it. */
    public void setChildDraw(int index) {
        childDraw = index >= CHILD_MACD && index <= CHILD_RSI ? index : CHILD_NONE;
        invalidate();
    }

    public void hideChildDraw() {
        setChildDraw(CHILD_NONE);
    }

    /** Leaves out the volume pane, giving its room to the candles. */
    public void hideVolumeDraw() {
        volumeShown = false;
        invalidate();
    }

    /** Draws the close of each candle as one line instead of candles (time-share view). */
    public void setMainDrawLine(boolean drawLine) {
        mainDrawLine = drawLine;
        invalidate();
    }

    public void setGridRows(int rows) {
        gridRows = Math.max(1, rows);
        invalidate();
    }

    public void setGridColumns(int columns) {
        gridColumns = Math.max(1, columns);
        invalidate();
    }

    /** Light or dark colours. */
    public void setTheme(boolean light) {
        backgroundColor = light ? Color.WHITE : 0xFF131A2B;
        gridColor = light ? 0xFFEEEEEE : 0xFF242D40;
        textColor = light ? 0xFF8C8C8C : 0xFF7A8499;
        lineColor = light ? 0xFF2B2B2B : 0xFFDDE2EE;
        invalidate();
    }

    /** Swaps the rising and falling colours (red for rising). */
    public void setColorReversed(boolean reversed) {
        colorReversed = reversed;
        invalidate();
    }

    protected int upColor() {
        return colorReversed ? 0xFFFF6262 : 0xFF2CC597;
    }

    protected int downColor() {
        return colorReversed ? 0xFF2CC597 : 0xFFFF6262;
    }

    public void setOnSelectedChangedListener(OnSelectedChangedListener listener) {
        selectedListener = listener;
    }

    /** Removes the long-press selection. */
    public void clearSelection() {
        longPressing = false;
        if (selectedIndex != -1) {
            selectedIndex = -1;
            invalidate();
        }
    }

    /** Scrolls to the latest candle. */
    public void scrollToLatest() {
        scroller.forceFinished(true);
        scrollOffset = 0;
        invalidate();
    }

    /** Scrolls to and selects the candle that holds the given time; null does nothing. */
    public void setSelectedTime(Date time) {
        if (time == null) {
            return;
        }
        List<KLineEntity> list = candles();
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            Date t = list.get(i).getTime();
            if (t != null && t.getTime() <= time.getTime()) {
                index = i;
            }
        }
        if (index < 0) {
            return;
        }
        // Put the candle in the middle of the view.
        float fromRight = (list.size() - 1 - index) * candleWidth;
        scrollOffset = Math.max(0, Math.min(fromRight - getWidth() / 2f, maxScrollOffset()));
        selectedIndex = index;
        if (selectedListener != null) {
            selectedListener.onSelectedChanged(this, list.get(index), index);
        }
        invalidate();
    }

    protected float maxScrollOffset() {
        return Math.max(0, candles().size() * candleWidth - (getWidth() - axisWidth()));
    }

    protected float axisWidth() {
        return 0;
    }

    private void scrollBy(float dx) {
        float target = scrollOffset + dx;
        float max = maxScrollOffset();
        if (target > max) {
            onEdgeReached(true);
        } else if (target < 0) {
            onEdgeReached(false);
        }
        scrollOffset = Math.max(0, Math.min(target, max));
        invalidate();
    }

    /** Called when a drag goes past the oldest (left) or latest (right) candle. */
    protected void onEdgeReached(boolean left) {
    }

    /** A tap at x, y; true when it was handled, otherwise the selection is cleared. */
    protected boolean onTap(float x, float y) {
        return false;
    }

    private void selectAt(float x) {
        int index = indexAt(x);
        if (index < 0 || index == selectedIndex) {
            return;
        }
        selectedIndex = index;
        if (selectedListener != null) {
            selectedListener.onSelectedChanged(this, candles().get(index), index);
        }
        invalidate();
    }

    /** The candle under x, or -1. */
    protected int indexAt(float x) {
        int n = candles().size();
        if (n == 0) {
            return -1;
        }
        float right = getWidth() - axisWidth();
        int fromRight = (int) ((right + scrollOffset - x) / candleWidth);
        int index = n - 1 - fromRight;
        return index >= 0 && index < n ? index : -1;
    }

    /** The x of the centre of candle index. */
    protected float xOf(int index) {
        float right = getWidth() - axisWidth();
        return right + scrollOffset - (candles().size() - index - 0.5f) * candleWidth;
    }

    protected float yOfPrice(float price) {
        if (mainMax <= mainMin) {
            return mainRect.centerY();
        }
        return mainRect.bottom - (price - mainMin) / (mainMax - mainMin) * mainRect.height();
    }

    protected float priceOfY(float y) {
        return mainMin + (mainRect.bottom - y) / mainRect.height() * (mainMax - mainMin);
    }

    protected String formatPrice(float price) {
        return String.format(Locale.US, "%." + Math.max(0, priceScale()) + "f", price);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (longPressing) {
                longPressing = false;
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollOffset = Math.max(0, Math.min(scroller.getCurrX(), maxScrollOffset()));
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        layoutAreas();
        List<KLineEntity> list = candles();
        drawGrid(canvas);
        if (!list.isEmpty()) {
            float right = getWidth() - axisWidth();
            lastVisible = Math.min(list.size() - 1, indexAt(right - 1) < 0 ? list.size() - 1 : indexAt(right - 1));
            firstVisible = Math.max(0, list.size() - 1 - (int) ((right + scrollOffset) / candleWidth));
            if (firstVisible > lastVisible) {
                firstVisible = lastVisible;
            }
            computeMainRange(list);
            drawMain(canvas, list);
            if (volumeShown) {
                drawVolume(canvas, list);
            }
            if (childDraw != CHILD_NONE) {
                drawChild(canvas, list);
            }
            drawTimeLabels(canvas, list);
            drawPriceLabels(canvas);
        }
        drawOverlay(canvas);
        if (selectedIndex >= 0 && selectedIndex < list.size()) {
            drawSelection(canvas, list.get(selectedIndex), selectedIndex);
        }
    }

    /** Drawn over the chart by subclasses (loading text, order and price lines). */
    protected void drawOverlay(Canvas canvas) {
    }

    private void layoutAreas() {
        float bottom = getHeight() - 16 * density;
        float top = 16 * density;
        float right = getWidth() - axisWidth();
        int panes = (volumeShown ? 1 : 0) + (childDraw != CHILD_NONE ? 1 : 0);
        float paneHeight = panes == 0 ? 0 : (bottom - top) * (panes == 1 ? 0.25f : 0.2f);
        float mainBottom = bottom - panes * paneHeight;
        mainRect.set(0, top, right, mainBottom);
        volumeRect.set(0, mainBottom, right, volumeShown ? mainBottom + paneHeight : mainBottom);
        childRect.set(0, volumeRect.bottom, right, volumeRect.bottom + (childDraw != CHILD_NONE ? paneHeight : 0));
    }

    private void drawGrid(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(gridColor);
        float bottom = Math.max(mainRect.bottom, childRect.bottom);
        for (int i = 0; i <= gridRows; i++) {
            float y = mainRect.top + mainRect.height() * i / gridRows;
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
        for (int i = 1; i < gridColumns; i++) {
            float x = getWidth() * i / (float) gridColumns;
            canvas.drawLine(x, mainRect.top, x, bottom, paint);
        }
        if (volumeRect.height() > 0) {
            canvas.drawLine(0, volumeRect.bottom, getWidth(), volumeRect.bottom, paint);
        }
        if (childRect.height() > 0) {
            canvas.drawLine(0, childRect.bottom, getWidth(), childRect.bottom, paint);
        }
    }

    private void computeMainRange(List<KLineEntity> list) {
        float max = -Float.MAX_VALUE;
        float min = Float.MAX_VALUE;
        for (int i = firstVisible; i <= lastVisible; i++) {
            KLineEntity e = list.get(i);
            if (mainLineOnly()) {
                max = Math.max(max, e.Close);
                min = Math.min(min, e.Close);
            } else {
                max = Math.max(max, e.High);
                min = Math.min(min, e.Low);
            }
            for (float v : mainIndicatorValues(e)) {
                if (v != 0f) {
                    max = Math.max(max, v);
                    min = Math.min(min, v);
                }
            }
        }
        if (max == min) {
            max += 1;
            min -= 1;
        }
        float pad = (max - min) * 0.05f;
        mainMax = max + pad;
        mainMin = min - pad;
    }

    private boolean mainLineOnly() {
        return mainDrawLine || (lineWhenNarrow && candleWidth < 3 * density);
    }

    private float[] mainIndicatorValues(KLineEntity e) {
        switch (mainIndicator) {
            case MAIN_MA:
                return new float[]{e.MA5Price, e.MA10Price, e.MA30Price};
            case MAIN_EMA:
                return new float[]{e.EMA5Price, e.EMA10Price, e.EMA30Price};
            case MAIN_BOLL:
                return new float[]{e.up, e.mb, e.dn};
            default:
                return new float[0];
        }
    }

    private void drawMain(Canvas canvas, List<KLineEntity> list) {
        canvas.save();
        canvas.clipRect(mainRect);
        if (mainLineOnly()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1.5f * density);
            paint.setColor(lineColor);
            Path path = new Path();
            for (int i = firstVisible; i <= lastVisible; i++) {
                float x = xOf(i);
                float y = yOfPrice(list.get(i).Close);
                if (i == firstVisible) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, paint);
        } else {
            float body = candleWidth * 0.7f;
            for (int i = firstVisible; i <= lastVisible; i++) {
                KLineEntity e = list.get(i);
                float x = xOf(i);
                boolean up = e.Close >= e.Open;
                paint.setColor(up ? upColor() : downColor());
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(Math.max(1, density));
                canvas.drawLine(x, yOfPrice(e.High), x, yOfPrice(e.Low), paint);
                float top = yOfPrice(Math.max(e.Open, e.Close));
                float bottom = Math.max(top + 1, yOfPrice(Math.min(e.Open, e.Close)));
                canvas.drawRect(x - body / 2, top, x + body / 2, bottom, paint);
            }
        }
        if (mainIndicator != MAIN_NONE) {
            for (int line = 0; line < 3; line++) {
                Path path = new Path();
                boolean started = false;
                for (int i = firstVisible; i <= lastVisible; i++) {
                    float v = mainIndicatorValues(list.get(i))[line];
                    if (v == 0f) {
                        continue;
                    }
                    if (!started) {
                        path.moveTo(xOf(i), yOfPrice(v));
                        started = true;
                    } else {
                        path.lineTo(xOf(i), yOfPrice(v));
                    }
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(density);
                paint.setColor(indicatorColors[line]);
                canvas.drawPath(path, paint);
            }
        }
        canvas.restore();
        drawMainLegend(canvas, list.get(selectedIndex >= 0 && selectedIndex < list.size() ? selectedIndex : lastVisible));
    }

    private void drawMainLegend(Canvas canvas, KLineEntity e) {
        String[] names;
        switch (mainIndicator) {
            case MAIN_MA:
                names = new String[]{"MA" + e.maI, "MA" + e.maII, "MA" + e.maIII};
                break;
            case MAIN_EMA:
                names = new String[]{"EMA" + e.emaI, "EMA" + e.emaII, "EMA" + e.emaIII};
                break;
            case MAIN_BOLL:
                names = new String[]{"UP", "MB", "DN"};
                break;
            default:
                return;
        }
        float[] values = mainIndicatorValues(e);
        float x = 4 * density;
        float y = mainRect.top - 4 * density;
        for (int i = 0; i < 3; i++) {
            String text = names[i] + ":" + formatPrice(values[i]) + "  ";
            textPaint.setColor(indicatorColors[i]);
            canvas.drawText(text, x, y, textPaint);
            x += textPaint.measureText(text);
        }
    }

    private void drawVolume(Canvas canvas, List<KLineEntity> list) {
        float max = 0;
        for (int i = firstVisible; i <= lastVisible; i++) {
            max = Math.max(max, list.get(i).Volume);
        }
        if (max <= 0) {
            return;
        }
        float top = volumeRect.top + 12 * density;
        float body = candleWidth * 0.7f;
        paint.setStyle(Paint.Style.FILL);
        for (int i = firstVisible; i <= lastVisible; i++) {
            KLineEntity e = list.get(i);
            float x = xOf(i);
            paint.setColor(e.Close >= e.Open ? upColor() : downColor());
            float y = volumeRect.bottom - e.Volume / max * (volumeRect.bottom - top);
            canvas.drawRect(x - body / 2, y, x + body / 2, volumeRect.bottom, paint);
        }
        float[][] lines = new float[2][lastVisible + 1];
        for (int i = firstVisible; i <= lastVisible; i++) {
            lines[0][i] = list.get(i).MA5Volume;
            lines[1][i] = list.get(i).MA10Volume;
        }
        drawPaneLines(canvas, lines, 0, max, top, volumeRect.bottom);
        KLineEntity shown = list.get(selectedIndex >= 0 ? selectedIndex : lastVisible);
        textPaint.setColor(textColor);
        canvas.drawText("VOL:" + formatNumber(shown.Volume) + "  MA5:" + formatNumber(shown.MA5Volume)
                + "  MA10:" + formatNumber(shown.MA10Volume), 4 * density, volumeRect.top + 10 * density, textPaint);
    }

    private void drawChild(Canvas canvas, List<KLineEntity> list) {
        float top = childRect.top + 12 * density;
        float bottom = childRect.bottom;
        KLineEntity shown = list.get(selectedIndex >= 0 ? selectedIndex : lastVisible);
        float[][] lines = new float[3][lastVisible + 1];
        float max = -Float.MAX_VALUE;
        float min = Float.MAX_VALUE;
        String legend;
        for (int i = firstVisible; i <= lastVisible; i++) {
            KLineEntity e = list.get(i);
            float[] v;
            if (childDraw == CHILD_MACD) {
                v = new float[]{e.dif, e.dea, e.macd};
            } else if (childDraw == CHILD_KDJ) {
                v = new float[]{e.k, e.d, e.j};
            } else {
                v = new float[]{e.rsi, e.rsi2, e.rsi3};
            }
            for (int l = 0; l < 3; l++) {
                lines[l][i] = v[l];
                max = Math.max(max, v[l]);
                min = Math.min(min, v[l]);
            }
        }
        if (max == min) {
            max += 1;
            min -= 1;
        }
        if (childDraw == CHILD_MACD) {
            // MACD: the histogram as bars from zero, DIF and DEA as lines.
            float zero = bottom - (0 - min) / (max - min) * (bottom - top);
            paint.setStyle(Paint.Style.FILL);
            for (int i = firstVisible; i <= lastVisible; i++) {
                float v = lines[2][i];
                float y = bottom - (v - min) / (max - min) * (bottom - top);
                paint.setColor(v >= 0 ? upColor() : downColor());
                canvas.drawRect(xOf(i) - candleWidth * 0.3f, Math.min(y, zero), xOf(i) + candleWidth * 0.3f, Math.max(y, zero), paint);
            }
            lines = new float[][]{lines[0], lines[1]};
            legend = "MACD(" + shown.macdI + "," + shown.macdII + "," + shown.macdIII + ")  DIF:" + formatNumber(shown.dif)
                    + "  DEA:" + formatNumber(shown.dea) + "  MACD:" + formatNumber(shown.macd);
        } else if (childDraw == CHILD_KDJ) {
            legend = "KDJ(" + shown.kdjI + "," + shown.kdjII + "," + shown.kdjIII + ")  K:" + formatNumber(shown.k)
                    + "  D:" + formatNumber(shown.d) + "  J:" + formatNumber(shown.j);
        } else {
            legend = "RSI" + shown.rsiI + ":" + formatNumber(shown.rsi) + "  RSI" + shown.rsiII + ":" + formatNumber(shown.rsi2)
                    + "  RSI" + shown.rsiIII + ":" + formatNumber(shown.rsi3);
        }
        drawPaneLines(canvas, lines, min, max, top, bottom);
        textPaint.setColor(textColor);
        canvas.drawText(legend, 4 * density, childRect.top + 10 * density, textPaint);
    }

    private void drawPaneLines(Canvas canvas, float[][] lines, float min, float max, float top, float bottom) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        for (int l = 0; l < lines.length; l++) {
            Path path = new Path();
            for (int i = firstVisible; i <= lastVisible; i++) {
                float y = bottom - (lines[l][i] - min) / (max - min) * (bottom - top);
                if (i == firstVisible) {
                    path.moveTo(xOf(i), y);
                } else {
                    path.lineTo(xOf(i), y);
                }
            }
            paint.setColor(indicatorColors[l % indicatorColors.length]);
            canvas.drawPath(path, paint);
        }
    }

    private void drawTimeLabels(Canvas canvas, List<KLineEntity> list) {
        textPaint.setColor(textColor);
        float y = getHeight() - 4 * density;
        for (int i = 0; i <= gridColumns; i++) {
            float x = getWidth() * i / (float) gridColumns;
            int index = indexAt(Math.min(x, getWidth() - axisWidth() - 1));
            if (index < 0) {
                continue;
            }
            String label = list.get(index).getDate();
            if (label == null) {
                continue;
            }
            float w = textPaint.measureText(label);
            canvas.drawText(label, Math.max(0, Math.min(x - w / 2, getWidth() - w)), y, textPaint);
        }
    }

    private void drawPriceLabels(Canvas canvas) {
        textPaint.setColor(textColor);
        for (int i = 0; i <= gridRows; i++) {
            float y = mainRect.top + mainRect.height() * i / gridRows;
            String text = formatPrice(priceOfY(y));
            canvas.drawText(text, getWidth() - textPaint.measureText(text) - 2 * density, y - 2 * density, textPaint);
        }
    }

    private void drawSelection(Canvas canvas, KLineEntity e, int index) {
        float x = xOf(index);
        float y = yOfPrice(e.Close);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(textColor);
        canvas.drawLine(x, mainRect.top, x, Math.max(mainRect.bottom, childRect.bottom), paint);
        canvas.drawLine(0, y, getWidth(), y, paint);
        String[] rows = {
                e.getDate() == null ? "" : e.getDate(),
                "O " + formatPrice(e.Open),
                "H " + formatPrice(e.High),
                "L " + formatPrice(e.Low),
                "C " + formatPrice(e.Close),
                String.format(Locale.US, "%+.2f%%", e.ChangeProportion),
                "V " + formatNumber(e.Volume)
        };
        float w = 0;
        for (String r : rows) {
            w = Math.max(w, textPaint.measureText(r));
        }
        float lineHeight = textPaint.getTextSize() * 1.3f;
        float boxLeft = x > getWidth() / 2f ? 4 * density : getWidth() - w - 12 * density;
        RectF box = new RectF(boxLeft, mainRect.top, boxLeft + w + 8 * density, mainRect.top + rows.length * lineHeight + 6 * density);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        canvas.drawRect(box, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(gridColor);
        canvas.drawRect(box, paint);
        textPaint.setColor(lineColor);
        for (int i = 0; i < rows.length; i++) {
            canvas.drawText(rows[i], box.left + 4 * density, box.top + (i + 1) * lineHeight, textPaint);
        }
    }

    protected String formatNumber(float value) {
        float abs = Math.abs(value);
        if (abs >= 1_000_000_000f) {
            return String.format(Locale.US, "%.2fB", value / 1_000_000_000f);
        } else if (abs >= 1_000_000f) {
            return String.format(Locale.US, "%.2fM", value / 1_000_000f);
        } else if (abs >= 1_000f) {
            return String.format(Locale.US, "%.2fK", value / 1_000f);
        }
        return String.format(Locale.US, "%.2f", value);
    }
}
