/*
 * Static helpers for chart drawing: a rectangle hit test, a null-or-empty collection check, and
 * measuring label text height into a Rect.
 */
package app.chart.core;

import android.graphics.Rect;
import android.text.TextPaint;

import java.util.Collection;

public class ChartUtils {

    /**
     * points holds left, top, right, bottom; a rect with zero or negative width or height never
     * matches, and the right and bottom edges are excluded.
     */
    public static boolean pointInRect(float[] points, float locX, float locY) {
        if (points.length < 4) {
            return false;
        }
        float minX = points[0];
        float maxX = points[2];
        if (minX < maxX) {
            float minY = points[1];
            float maxY = points[3];
            return minY < maxY
                    && locX >= minX && locX < maxX
                    && locY >= minY && locY < maxY;
        }
        return false;
    }

    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.size() == 0;
    }

    public static void measureTextHeight(TextPaint paint, Rect rect) {
        // Measures a fixed three-character sample instead of real label text, so every label gets
        // the same height.
        paint.getTextBounds("9.Y", 0, 3, rect);
    }
}
