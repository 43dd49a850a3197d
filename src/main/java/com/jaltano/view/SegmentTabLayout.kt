/*
 * Draws a row of equal-width segments in one View: a filled path behind the selected segment, a
 * rounded outline, dividing lines and a centred title in each. setTabData replaces the titles and
 * selects a clamped index, which also notifies the listener. A tap released over another segment
 * selects it the same way. Measuring asks for every segment to be as wide as the widest title plus
 * 24 dp. Drawing and hit-testing divide whatever width the view gets equally among the titles.
 */
package com.jaltano.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import kotlin.math.max

/**
 * A segmented switch: the titles side by side in one rounded outline, the selected one filled.
 * A tap on another segment selects it and tells the listener its position.
 */
class SegmentTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val density = resources.displayMetrics.density
    private val titles = ArrayList<String>()
    private var selected = 0
    private var listener: ((Int) -> Unit)? = null

    /**
     * Colours come from the theme; the fallbacks apply when the attribute does not resolve.
     */
    private val accent = themeColor(android.R.attr.colorAccent, 0xFF2F80ED.toInt())
    private val textColor = themeColor(android.R.attr.textColorSecondary, Color.GRAY)
    private val selectedTextColor = Color.WHITE

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = density
        color = accent
    }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = accent
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13f, resources.displayMetrics)
        textAlign = Paint.Align.CENTER
    }
    private val radius = 4 * density
    private val rect = RectF()
    private val path = Path()

    private fun themeColor(attr: Int, fallback: Int): Int {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) return fallback
        // A resource reference is loaded as a colour resource; otherwise the attribute holds the
        // colour value itself.
        return if (value.resourceId != 0) context.getColor(value.resourceId) else value.data
    }

    fun setOnTabSelectedListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    /**
     * Shows [titles] and selects [selectedIndex], which the listener is told about.
     */
    fun setTabData(titles: List<String>, selectedIndex: Int) {
        // The titles are copied into this view's own list, so later changes to the caller's list
        // do not show.
        this.titles.clear()
        this.titles.addAll(titles)
        requestLayout()
        // Clamping keeps the index in range, e.g. 5 with 3 titles selects 2. An empty list selects
        // 0 and the listener is not called.
        select(selectedIndex.coerceIn(0, max(0, titles.size - 1)))
    }

    private fun select(index: Int) {
        selected = index
        invalidate()
        if (titles.isNotEmpty()) listener?.invoke(index)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val fm = textPaint.fontMetrics
        val textWidth = titles.maxOfOrNull { textPaint.measureText(it) } ?: 0f
        // E.g. two titles whose widest is 40 px, at density 2, ask for (40 + 48) * 2 = 176 px plus
        // padding.
        val wantedWidth = ((textWidth + 24 * density) * titles.size).toInt() + paddingLeft + paddingRight
        val wantedHeight = (fm.descent - fm.ascent + 12 * density).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec))
    }

    private fun segmentWidth(): Float =
        if (titles.isEmpty()) 0f else (width - paddingLeft - paddingRight) / titles.size.toFloat()

    override fun onDraw(canvas: Canvas) {
        if (titles.isEmpty()) return
        // Insetting by half the stroke keeps the outline fully inside the view.
        val half = strokePaint.strokeWidth / 2
        val top = paddingTop + half
        val bottom = height - paddingBottom - half
        val w = segmentWidth()
        // Selected segment: rounded only on the outline's outer corners.
        val left = paddingLeft + w * selected
        // Radii come in x,y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners. Indices 0, 1, 6 and 7 round the left side and 2 to 5 the right, so a single
        // title gets all four corners rounded.
        val radii = FloatArray(8)
        if (selected == 0) { radii[0] = radius; radii[1] = radius; radii[6] = radius; radii[7] = radius }
        if (selected == titles.size - 1) { radii[2] = radius; radii[3] = radius; radii[4] = radius; radii[5] = radius }
        rect.set(left, top, left + w, bottom)
        path.reset()
        path.addRoundRect(rect, radii, Path.Direction.CW)
        canvas.drawPath(path, fillPaint)
        rect.set(paddingLeft + half, top, width - paddingRight - half, bottom)
        canvas.drawRoundRect(rect, radius, radius, strokePaint)
        for (i in 1 until titles.size) {
            val x = paddingLeft + w * i
            canvas.drawLine(x, top, x, bottom, strokePaint)
        }
        val fm = textPaint.fontMetrics
        // Centres the text vertically by placing the middle of ascent and descent on the middle of
        // the box.
        val baseline = (top + bottom) / 2 - (fm.ascent + fm.descent) / 2
        titles.forEachIndexed { i, title ->
            textPaint.color = if (i == selected) selectedTextColor else textColor
            canvas.drawText(title, paddingLeft + w * i + w / 2, baseline, textPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || titles.isEmpty()) return false
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            // Divides the tap's x by the segment width and clamps the result, so taps in the
            // padding pick the nearest end segment; e.g. x = 130 with no padding and 60 px
            // segments gives 2.
            val index = ((event.x - paddingLeft) / segmentWidth()).toInt().coerceIn(0, titles.size - 1)
            if (index != selected) select(index)
            // performClick runs on every release, even on the selected segment, so click listeners
            // and accessibility see each tap.
            performClick()
        }
        // Consuming every event, including the down, is what lets the up arrive here.
        return true
    }

    override fun performClick(): Boolean = super.performClick()
}
