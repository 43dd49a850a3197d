/*
 * Turns a touch gesture into an ordered list of grid cells. onSizeChanged builds the nine
 * CellBeans, onTouchEvent records the cells the finger enters through hitCell, and onDraw paints
 * the joining line and each cell through the pluggable cell views. A lift hands the path to the
 * listener and posts clearAction. clearHitState cancels that action and resets the hit list, the
 * cell flags and the error flag together.
 */
package com.jaltano.ui.account.gesture

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A 3x3 pattern lock. The finger's path over the cells is reported through
 * [OnPatternChangedListener] as cell indices in the order passed, row by row from 0 to 8, each at
 * most once. After the finger lifts the path stays shown (in the error colour after
 * [updateStatus] with true) for [freezeDuration] ms, then it is cleared.
 */
class PatternLockerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density

    /**
     * The default ring is 1 dp wide. The line takes this style's fillColor only while
     * normalCellView is still the default type; any other type gives HIT_COLOR.
     */
    var normalCellView: INormalCellView =
        DefaultLockerNormalCellView(DefaultLockerNormalCellView.Style(0xFF8C99A6.toInt(), HIT_COLOR, density))

    /**
     * While this is null, hit cells are drawn by normalCellView, so only the line marks them.
     */
    private var hitCellView: IHitCellView? = null
    private var listener: OnPatternChangedListener? = null

    /**
     * Read when the finger lifts, so a change applies from the next pattern on.
     */
    var freezeDuration = 1000L
    private var isError = false
    private var cells: List<CellBean> = emptyList()
    private val hitIndexList = ArrayList<Int>()
    private var fingerX = 0f
    private var fingerY = 0f
    private var tracking = false

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        strokeWidth = 2 * density
    }
    /**
     * Kept as one Runnable instance so removeCallbacks can cancel the clear that postDelayed
     * queued.
     */
    private val clearAction = Runnable { clearHitState() }

    fun setHitCellView(view: IHitCellView) {
        hitCellView = view
        invalidate()
    }

    fun setOnPatternChangedListener(listener: OnPatternChangedListener?) {
        this.listener = listener
    }

    /** Marks the path just drawn as wrong (true) or accepted (false). */
    fun updateStatus(isError: Boolean) {
        this.isError = isError
        invalidate()
    }

    /**
     * Calls onClear whether the timer or other code triggered the clear.
     */
    fun clearHitState() {
        removeCallbacks(clearAction)
        hitIndexList.clear()
        cells.forEach { it.isHit = false }
        isError = false
        tracking = false
        invalidate()
        listener?.onClear(this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) MeasureSpec.getSize(heightMeasureSpec) else width
        setMeasuredDimension(width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val side = minOf(w - paddingLeft - paddingRight, h - paddingTop - paddingBottom).toFloat()
        val step = side / 3
        val left = paddingLeft + (w - paddingLeft - paddingRight - side) / 2
        val top = paddingTop + (h - paddingTop - paddingBottom - side) / 2
        // The cell radius is a quarter of the step. A 300 px square gives step 100, and cell 4 is
        // centred 150 px in each way with radius 25.
        cells = (0 until 9).map { CellBean(it, left + step * (it % 3 + 0.5f), top + step * (it / 3 + 0.5f), step / 4) }
        // Hits are copied onto the new cells, so a resize keeps the path shown.
        hitIndexList.forEach { cells[it].isHit = true }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        fingerX = event.x
        fingerY = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Cancels a pending clear so an earlier path's timer cannot wipe the new one; this
                // reset does not call onClear.
                removeCallbacks(clearAction)
                hitIndexList.clear()
                cells.forEach { it.isHit = false }
                isError = false
                tracking = true
                listener?.onStart(this)
                hitCell()
            }
            MotionEvent.ACTION_MOVE -> if (tracking) hitCell()
            // A cancelled gesture completes like a lift. A gesture that hit no cell reports
            // nothing and schedules no clear.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (tracking) {
                hitCell()
                tracking = false
                if (hitIndexList.isNotEmpty()) {
                    listener?.onComplete(this, ArrayList(hitIndexList))
                    postDelayed(clearAction, freezeDuration)
                }
            }
        }
        invalidate()
        return true
    }

    private fun hitCell() {
        // Only a cell that holds the finger position is added, and each cell at most once; cells
        // lying between two samples are not filled in. Before the first layout, cells is empty and
        // nothing is hit.
        val cell = cells.firstOrNull { !it.isHit && it.contains(fingerX, fingerY) } ?: return
        cell.isHit = true
        hitIndexList.add(cell.id)
        listener?.onChange(this, ArrayList(hitIndexList))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        linePaint.color = if (isError) ERROR_COLOR else (normalCellView as? DefaultLockerNormalCellView)?.style?.fillColor ?: HIT_COLOR
        if (hitIndexList.isNotEmpty()) {
            for (i in 1 until hitIndexList.size) {
                val a = cells[hitIndexList[i - 1]]
                val b = cells[hitIndexList[i]]
                canvas.drawLine(a.x, a.y, b.x, b.y, linePaint)
            }
            // While the finger is down, a line follows it from the last hit cell.
            if (tracking) {
                val last = cells[hitIndexList.last()]
                canvas.drawLine(last.x, last.y, fingerX, fingerY, linePaint)
            }
        }
        for (cell in cells) {
            val hit = hitCellView
            if (cell.isHit && hit != null) hit.draw(canvas, cell, !isError) else normalCellView.draw(canvas, cell)
        }
    }

    override fun onDetachedFromWindow() {
        // Stops a queued clear, and its onClear call, from running after the view is detached.
        removeCallbacks(clearAction)
        super.onDetachedFromWindow()
    }

    companion object {
        const val ERROR_COLOR = 0xFFD14C3B.toInt()
        const val HIT_COLOR = 0xFF4C8BFF.toInt()
    }
}
