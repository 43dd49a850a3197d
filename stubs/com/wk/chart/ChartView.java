// Stand-in for the wk chart library (com.wk.chart.ChartView): a view that draws the entries of
// its ChartAdapter with a Chart (here market depth) and redraws when the adapter changes; a touch
// shows the price, running amount and running total of the nearest level.
package com.wk.chart;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import adapter.ChartAdapter;
import app.chart.RawCandleEntry;

public class ChartView extends View {

    private final float density;
    private final Chart chart;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF area = new RectF();
    private ChartAdapter<?> adapter;
    private RawCandleEntry touched;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            chart.setData(adapter);
            invalidate();
        }
    };

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        chart = new Chart(density);
        paint.setTextSize(10 * density);
    }

    public ChartAdapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(ChartAdapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        touched = null;
        chart.setData(adapter);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                touched = chart.entryAt(event.getX(), adapter);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touched = null;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        area.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        chart.draw(canvas, area);
        if (touched != null) {
            float x = chart.xOf(touched.getOpen().scalar);
            float y = chart.yOf(touched.getVolume().scalar);
            paint.setColor(0xFF8C8C8C);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawLine(x, area.top, x, area.bottom, paint);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, y, 3 * density, paint);
            String[] rows = {
                    touched.getOpen().text,
                    touched.getVolume().text,
                    touched.getAmount() == null ? "" : touched.getAmount().toPlainString()
            };
            float lineHeight = paint.getTextSize() * 1.3f;
            float left = x > area.centerX() ? area.left + 4 * density : area.right - 4 * density - widest(rows);
            for (int i = 0; i < rows.length; i++) {
                canvas.drawText(rows[i], left, area.top + (i + 1) * lineHeight, paint);
            }
        }
    }

    private float widest(String[] rows) {
        float w = 0;
        for (String r : rows) {
            w = Math.max(w, paint.measureText(r));
        }
        return w;
    }
}
