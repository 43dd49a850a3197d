/*
 * Draws a slice of text with its own size and color, centered vertically on the line. getSize and
 * draw both build their paint through createTextPaint, so the measured width and the drawn glyphs
 * use the same settings.
 */
package app.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

public class ColorSizeSpan extends ReplacementSpan {

    private final int textSize;
    private final int textColor;

    public ColorSizeSpan(int textSize, int textColor) {
        super();
        this.textSize = textSize;
        this.textColor = textColor;
    }

    /**
     * Copies the incoming paint and overrides only nonzero values. A size of 0 or a color of 0
     * (fully transparent black) keeps the paint's own value instead.
     */
    private TextPaint createTextPaint(Paint paint) {
        TextPaint textPaint = new TextPaint(paint);
        if (textSize != 0) {
            textPaint.setTextSize(textSize);
        }
        if (textColor != 0) {
            textPaint.setColor(textColor);
        }
        return textPaint;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        TextPaint textPaint = createTextPaint(paint);

        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        // fontHeight is 2y plus ascent and descent, so half of it is the text's vertical midpoint.
        // Example: y=40, ascent=-30, descent=10, top=0, bottom=50 gives fontHeight 60 and yPos
        // 40-(30-25)=35, which puts the text midpoint 35-10=25 on the line midpoint 25.
        int fontHeight = fm.ascent + y + y + fm.descent;
        int yPos = y - (fontHeight / 2 - (top + bottom) / 2);

        canvas.drawText(text, start, end, x, yPos, textPaint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        TextPaint textPaint = createTextPaint(paint);
        // The width uses the overridden text size, so a larger size reserves more horizontal room
        // than the surrounding text.
        return (int) textPaint.measureText(text, start, end);
    }
}
