/*
 * Draws a price series as a stroked line over a gradient-filled area. setStockHomeData copies the
 * points and records their min and max, and setStockHomeColor picks green or red paints and, once
 * a height is known, a vertical gradient shader. onMeasure caches the size, and onDraw builds the
 * shader if it is still missing and then calls drawChart, which maps each point to pixels. Both
 * setters call invalidate, so they can be called in either order; nothing is drawn until at least
 * two points are set.
 */
package com.jaltano.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.jaltano.model.IndexChartMD;

import java.util.ArrayList;
import java.util.List;

public class IndexChart extends View {

    // 点数据
    private List<IndexChartMD> data;
    // 最高价
    private float maxPrice;
    // 最低价
    private float minPrice;

    // 是否涨跌
    private Boolean isUp;

    //绘制的折线
    private Path linePath;
    private Path fillPath;
    //画笔
    private Paint linePaint;
    //填充画笔
    private Paint fillPaint;
    //横向额外延伸的宽度
    private final int xPadding = 50;
    //纵向留白
    private final int yPadding = 10;
    /**
     * Together with yPadding, 60 px of height that the price range does not use: the highest price
     * is drawn at y = 60, not at the top.
     */
    private final int bottomPadding = 50;
    //控件宽高
    private int height;
    private int width;
    //画布
    private Canvas canvas;
    //默认的宽高
    private final int defaultWidth =128;
    private final int defaultHeight =48 + yPadding + bottomPadding;

    /**
     * End colours of the fill gradient, which fades from the fill paint's own colour at the top to
     * one of these at the bottom.
     */
    private final int upFillColor = Color.parseColor("#052CC597");
    private final int downFillColor = Color.parseColor("#05FF6262");

    public IndexChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        data = new ArrayList<>();
        init(context);
    }

    private void initLinePaint() {
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(3f);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setPathEffect(new CornerPathEffect(20));
    }

    private void init(Context context) {
        linePath = new Path();

        fillPaint = new Paint();
        fillPaint.setPathEffect(new CornerPathEffect(20));
        fillPath = new Path();

        initLinePaint();

        // In the layout editor, five fixed prices are loaded so the preview shows a green curve.
        if (isInEditMode()) {
            data.add(new IndexChartMD(1));
            data.add(new IndexChartMD(3));
            data.add(new IndexChartMD(2));
            data.add(new IndexChartMD(6));
            data.add(new IndexChartMD(2.5f));
            setStockHomeColor(true);
            setStockHomeData(data);
        }
    }

    private void drawChart() {
        // fillPath is cleared here and linePath after drawing, so each frame rebuilds both from
        // the current data.
        fillPath.reset();
        int length = data.size();
        // This also covers the empty state left by clearData.
        if (length < 2) return;

        // Step between points, shadowing the field. Example: width 128 and 5 points give (128 +
        // 50) / 4 = 44.5 px.
        float xPadding = (width + this.xPadding) * 1.0f / (length - 1);
        float range = maxPrice - minPrice;
        // Pixels per price unit; a flat series gets k = 0 and lies on the bottom edge. Example:
        // height 108 and prices 1 to 6 give k = 48 / 5 = 9.6, so price 6 maps to y = 60 and price
        // 1 to y = 108.
        float k = range > 0 ? (height - yPadding - bottomPadding) / range : 0;

        for (int i = 0; i < length; i++) {
            IndexChartMD point = data.get(i);
            float x = i * xPadding;
            float y = height - (point.getPrice() - minPrice) * k ;
            if (i == 0) {
                // x*0 is 0, so both paths start at the left edge; the lineTo below then adds a
                // zero-length segment.
                linePath.moveTo(x*0, y);
                fillPath.moveTo(x*0, y);
            } else {
                fillPath.lineTo(x, y);
                // After the last point the fill path drops to the bottom edge and runs back to x =
                // 0, closing the area under the line.
                if(i == length - 1) {
                    fillPath.lineTo(x, height);
                    fillPath.lineTo(0, height);
                    fillPath.close();
                }
            }
            linePath.lineTo(x, y);
        }

        canvas.drawPath(fillPath, fillPaint);
        canvas.drawPath(linePath, linePaint);
        linePath.reset();
    }

    public void clearData(){
        data.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        this.canvas = canvas;

        // Covers setStockHomeColor being called before layout, when height was 0 and no shader
        // could be built; an existing shader is never replaced here.
        if(fillPaint.getShader()==null && this.height>0 && isUp!=null){
            int colorEnd = isUp ? upFillColor : downFillColor;
            Shader shader = new LinearGradient(0, 0, 0, this.height,
                    fillPaint.getColor(), colorEnd, Shader.TileMode.MIRROR);
            fillPaint.setShader(shader);
        }

        drawChart();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // For wrap_content (AT_MOST, or for the height UNSPECIFIED, as in a list row) the default
        // of 128 x 108 is used, in raw pixels: 48 for the line under the 60 drawChart reserves.
        if ((widthSpecMode == MeasureSpec.AT_MOST) && (heightSpecMode != MeasureSpec.EXACTLY)) {
            setMeasuredDimension(defaultWidth, defaultHeight);
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(defaultWidth, heightSpecSize);
        } else if (heightSpecMode != MeasureSpec.EXACTLY) {
            setMeasuredDimension(widthSpecSize, defaultHeight);
        }else{
            setMeasuredDimension(widthSpecSize, heightSpecSize);
        }

        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    public void setStockHomeColor(boolean isUp) {
        // Skipped when the direction is unchanged, so repeated calls neither rebuild the shader
        // nor redraw.
        if(this.isUp==null || this.isUp!=isUp ) {
            this.isUp = isUp;
            if (isUp) {
                linePaint.setColor(Color.parseColor("#2CC597"));
                fillPaint.setColor(Color.parseColor("#7357E4C8"));
                if (this.height > 0) {
                    Shader shader = new LinearGradient(0, 0, 0, this.height,
                            fillPaint.getColor(), upFillColor, Shader.TileMode.MIRROR);
                    fillPaint.setShader(shader);
                }
            } else {
                linePaint.setColor(Color.parseColor("#FF6262"));
                fillPaint.setColor(Color.parseColor("#73FF9B9B"));
                if (this.height > 0) {
                    Shader shader = new LinearGradient(0, 0, 0, this.height,
                            fillPaint.getColor(), downFillColor, Shader.TileMode.MIRROR);
                    fillPaint.setShader(shader);
                }
            }
            invalidate();
        }
    }

    public void setStockHomeData(List<IndexChartMD> data) {
        // Fewer than two points are ignored and the previous series stays.
        if (data.size() < 2) return;

        // Copied, so later changes to the caller's list do not reach the chart.
        this.data = new ArrayList<>(data);

        float minPrice = this.data.get(0).getPrice();
        float maxPrice = this.data.get(0).getPrice();
        for (int i = 0; i < this.data.size(); i++) {
            float price = this.data.get(i).getPrice();
            if (price < minPrice) {
                minPrice = price;
            }
            if (price > maxPrice) {
                maxPrice = price;
            }
        }
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        invalidate();
    }

}
