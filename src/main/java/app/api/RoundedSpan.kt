package app.api

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/**
 * Draws its text on a rounded background with corners of [radius] px, the background being the
 * text's own colour at an eighth of its alpha. The text is inset by [radius] on either side.
 */
class RoundedSpan(private val radius: Int) : ReplacementSpan() {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        fm?.let { paint.getFontMetricsInt(it) }
        return (paint.measureText(text, start, end) + 2 * radius).toInt()
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val color = paint.color
        paint.alpha = paint.alpha / 8
        val width = paint.measureText(text, start, end) + 2 * radius
        canvas.drawRoundRect(RectF(x, top.toFloat(), x + width, bottom.toFloat()), radius.toFloat(), radius.toFloat(), paint)
        paint.color = color
        canvas.drawText(text ?: return, start, end, x + radius, y.toFloat(), paint)
    }
}
