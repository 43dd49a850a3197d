/*
 * Draws volume bars along the bottom of the item's rect. compute collects each bar's x, volume and
 * rise flag for the range, and tracks the largest volume. drawData maps the x values through the
 * renderer. It then scales each bar against that largest volume.
 */
package drawer;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.chart.CandleEntry;
import app.chart.render.CandleChartRenderer;
import chart.style.ChartStyle;
import data.CandleData;

/**
 * Volume bars along the bottom of the item's rect, the largest volume of the range reaching
 * volumeWeight of the rect's height, coloured like their candle.
 */
public class VolumeDrawer extends IndicatorDrawer {

    private final Paint upPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint downPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Per bar: (x, 0) mapped to the screen x.
     */
    private float[] points = new float[0];
    private float[] volumes = new float[0];
    private boolean[] rising = new boolean[0];
    private float maxVolume;

    @Override
    public void prepare() {
        ChartStyle style = renderer.getConfig();
        upPaint.setStyle(Paint.Style.FILL);
        upPaint.setColor(style.upColor);
        downPaint.setStyle(Paint.Style.FILL);
        downPaint.setColor(style.downColor);
    }

    @Override
    public void compute(int start, int end, int i) {
        // end is exclusive, so there are n = end - start bars. The arrays are rebuilt only when n
        // changes.
        int n = end - start;
        if (i == start) {
            if (volumes.length != n) {
                points = new float[n * 2];
                volumes = new float[n];
                rising = new boolean[n];
            }
            // The maximum is reset at the first index, so every frame's compute pass must begin at
            // start.
            maxVolume = 0;
        }
        CandleEntry entry = ((CandleData) renderer.getData()).getEntry(i);
        int k = i - start;
        points[k * 2] = i + 0.5f;
        // The y value only fills the pair for mapPoints; bar heights come from rect and volumes
        // instead.
        points[k * 2 + 1] = 0;
        volumes[k] = CandleDrawer.value(entry.getVolume());
        // Missing open or close values read as 0, and an equal close counts as rising.
        rising[k] = CandleDrawer.value(entry.getClose()) >= CandleDrawer.value(entry.getOpen());
        maxVolume = Math.max(maxVolume, volumes[k]);
    }

    @Override
    public void drawData(Canvas canvas, int start, int end, float[] extremes) {
        // An empty range or one with all-zero volume draws nothing, which also keeps the division
        // below off zero.
        if (maxVolume <= 0)
            return;
        renderer.mapPoints(points);
        // The half-width comes from CandleChartRenderer's available width; any other renderer gets
        // 1 px on each side.
        float half = renderer instanceof CandleChartRenderer
                ? ((CandleChartRenderer) renderer).getAvailableWidth() / 2 : 1;
        float full = rect.height() * renderer.getConfig().volumeWeight;
        for (int k = 0; k < volumes.length; k++) {
            // For example, bottom 500, height 200 and volumeWeight 0.25 give full = 50. A volume
            // of 30 against a maximum of 60 puts the top at 475.
            float top = rect.bottom - volumes[k] / maxVolume * full;
            canvas.drawRect(points[k * 2] - half, top, points[k * 2] + half, rect.bottom, rising[k] ? upPaint : downPaint);
        }
    }
}
