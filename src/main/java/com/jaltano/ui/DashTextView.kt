/*
 * Underlines a text view with a dashed stroke along its bottom edge. The dash color comes from the
 * dtvDashColor attribute or the text color, and dtvDashed switches the dash on or off. updatePaint
 * rebuilds the stroke and adjusts the bottom padding whenever the color or dashing changes, and
 * onDraw draws the line after the text.
 */
package com.jaltano.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import bigone.api.R.styleable as StyleableIds

class DashTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()
    private var dashed = true
    /**
     * Bottom padding currently added for the dash, either 0 or 3.
     */
    private var dashPadding = 0
    private var dashColor = textColors.defaultColor

    init {
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, StyleableIds.DashTextView).apply {
                dashColor = getColor(StyleableIds.DashTextView_dtvDashColor, dashColor)
                dashed = getBoolean(StyleableIds.DashTextView_dtvDashed, true)
            }.recycle()
        }
        updatePaint()
    }

    private fun updatePaint() {
        paint.color = dashColor
        paint.strokeWidth = 5f
        paint.style = Paint.Style.STROKE
        paint.pathEffect = DashPathEffect(floatArrayOf(8f, 8f), 0f)
        val extra = if (dashed) 3 else 0
        // The previously added padding is subtracted before the new amount is added. Turning
        // dashing off therefore takes the bottom padding from p+3 back to p instead of piling up.
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom - dashPadding + extra)
        dashPadding = extra
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!dashed)
            return

        // Dash path effects are drawn in software
        if (!isInEditMode)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        with(path) {
            reset()
            // The line runs along the very bottom edge of the view, from the start padding to the
            // end padding.
            moveTo(paddingLeft.toFloat(), height.toFloat())
            lineTo((width - paddingEnd).toFloat(), height.toFloat())
        }
        canvas.drawPath(path, paint)
    }

    fun setDashColor(c: Int) {
        dashColor = c
        setDashed(dashed)
    }

    /**
     * Setting a text color also recolors the dash and redraws it.
     */
    override fun setTextColor(color: Int) {
        super.setTextColor(color)
        setDashColor(color)
    }

    fun setDashed(dashed: Boolean) {
        this.dashed = dashed
        updatePaint()
        invalidate()
    }
}
