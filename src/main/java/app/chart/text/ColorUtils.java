/*
 * Replaces the alpha of a packed ARGB color: 0x80 with 0xFF0000 gives 0x80FF0000.
 */
package app.chart.text;

public abstract class ColorUtils {

    public static int withAlpha(int color, int alpha) {
        return (alpha << 24) | (color & 0x00FFFFFF);
    }
}
