/*
 * Draws horizontal grid lines over the item's rect in drawOver. The paint takes gridColor and
 * gridStrokeWidth in prepare.
 */
package drawer;

import android.graphics.Canvas;
import android.graphics.Paint;

import chart.style.ChartStyle;

/**
 * Horizontal grid lines splitting the item's rect into axisLabelCount rows.
 */
public class GridDrawer extends IndicatorDrawer {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void prepare() {
        ChartStyle style = renderer.getConfig();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(style.gridColor);
        paint.setStrokeWidth(style.gridStrokeWidth);
    }

    @Override
    public void drawOver(Canvas canvas) {
        if (!isInitialized())
            return;
        // The count is clamped to at least one row, so zero still draws the top and bottom edges.
        // A height of 300 with 4 rows gives 5 lines, 75 px apart.
        int rows = Math.max(1, renderer.getConfig().axisLabelCount);
        float step = rect.height() / rows;
        for (int i = 0; i <= rows; i++) {
            float y = rect.top + step * i;
            canvas.drawLine(rect.left, y, rect.right, y, paint);
        }
    }
}
