/*
 * Shows a pattern but takes no input. updateState copies the indices and the error flag and asks
 * for a redraw. onDraw lays the grid out again from the current size on every pass, drawing the
 * joining lines in list order before the dots, so the dots sit on top.
 */
package com.jaltano.ui.account.gesture

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A small 3x3 grid that shows a pattern of cell indices (row by row, 0..8) as filled dots joined
 * by a line, in the error colour when the pattern was wrong.
 */
class PatternIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private val hitIndexList = ArrayList<Int>()
    private var isError = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = density
        strokeCap = Paint.Cap.ROUND
    }

    /**
     * The list is copied, so a caller that later changes its own list does not alter what is
     * shown.
     */
    fun updateState(hitIndexList: List<Int>, isError: Boolean) {
        this.hitIndexList.clear()
        this.hitIndexList.addAll(hitIndexList)
        this.isError = isError
        invalidate()
    }

    fun clearState() {
        updateState(emptyList(), false)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The default is a 40 dp square; resolveSize keeps an exact size from the parent and caps
        // the size at an AT_MOST limit.
        val side = (40 * density).toInt()
        setMeasuredDimension(resolveSize(side, widthMeasureSpec), resolveSize(side, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The grid is the largest square that fits the padded area, centred along the longer side.
        val side = minOf(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom).toFloat()
        val step = side / 3
        val left = paddingLeft + (width - paddingLeft - paddingRight - side) / 2
        val top = paddingTop + (height - paddingTop - paddingBottom - side) / 2
        // With a 120 px square, step is 40 and each dot has radius 8, centred 20 px into its cell.
        val radius = step / 5
        fun cx(i: Int) = left + step * (i % 3 + 0.5f)
        fun cy(i: Int) = top + step * (i / 3 + 0.5f)
        val hitColor = if (isError) PatternLockerView.ERROR_COLOR else PatternLockerView.HIT_COLOR
        paint.color = hitColor
        for (i in 1 until hitIndexList.size) {
            canvas.drawLine(cx(hitIndexList[i - 1]), cy(hitIndexList[i - 1]), cx(hitIndexList[i]), cy(hitIndexList[i]), paint)
        }
        for (i in 0 until 9) {
            val hit = i in hitIndexList
            // This is the same grey as the ring colour PatternLockerView gives its default cell
            // view.
            paint.color = if (hit) hitColor else NORMAL_COLOR
            paint.style = if (hit) Paint.Style.FILL else Paint.Style.STROKE
            canvas.drawCircle(cx(i), cy(i), radius, paint)
        }
    }

    companion object {
        private const val NORMAL_COLOR = 0xFF8C99A6.toInt()
    }
}
