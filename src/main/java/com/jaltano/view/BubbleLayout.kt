package com.jaltano.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A tip bubble: a rounded box drawn behind its children, with an arrow under it that points down
 * at the anchor. The arrow's horizontal centre is set with [setLookPosition] in pixels from the
 * left edge; room for the arrow is kept below the content.
 */
class BubbleLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private val arrowHeight = 6 * density
    private val arrowHalfWidth = 6 * density
    private val radius = 4 * density

    private var lookPosition = -1

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = 0xE6222630.toInt()
    }
    private val path = Path()
    private val box = RectF()

    init {
        setWillNotDraw(false)
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + arrowHeight.toInt())
    }

    /**
     * Moves the arrow; positions outside the box are kept clear of its rounded corners. Until it
     * is set the arrow sits in the middle.
     */
    fun setLookPosition(position: Int) {
        lookPosition = position
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val boxBottom = height - arrowHeight
        box.set(0f, 0f, w, boxBottom)
        val minX = radius + arrowHalfWidth
        val maxX = w - radius - arrowHalfWidth
        val look = if (lookPosition < 0) w / 2 else lookPosition.toFloat()
        val x = if (maxX < minX) w / 2 else look.coerceIn(minX, maxX)
        path.reset()
        path.addRoundRect(box, radius, radius, Path.Direction.CW)
        path.moveTo(x - arrowHalfWidth, boxBottom)
        path.lineTo(x, height.toFloat())
        path.lineTo(x + arrowHalfWidth, boxBottom)
        path.close()
        canvas.drawPath(path, paint)
        super.onDraw(canvas)
    }
}
