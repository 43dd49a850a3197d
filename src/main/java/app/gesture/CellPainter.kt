/*
 * Draws one gesture-lock cell as a faint filled halo with a solid center dot, and picks the color
 * by selection state. Both colors are set through chainable setters and stay zero until set. A
 * single Paint, configured once for filled, antialiased shapes with round joins and caps, is
 * reused by every draw call.
 */
package app.gesture

import android.graphics.Canvas
import android.graphics.Paint
import com.jaltano.ui.account.gesture.CellBean
import com.jaltano.ui.account.gesture.IHitCellView

class CellPainter : IHitCellView {
    private var normalColor: Int = 0
    private val paint: Paint
    private var selectedColor: Int = 0

    fun getSelectedColor(): Int {
        return this.selectedColor
    }

    fun getNormalColor(): Int {
        return this.normalColor
    }

    fun setSelectedColor(color: Int): CellPainter {
        this.selectedColor = color
        return this
    }

    fun setNormalColor(color: Int): CellPainter {
        this.normalColor = color
        return this
    }

    private fun pickColor(selected: Boolean): Int {
        return if (selected) getSelectedColor() else getNormalColor()
    }

    init {
        val paint = Paint()
        this.paint = paint
        paint.setDither(true)
        paint.setAntiAlias(true)
        paint.setStrokeJoin(Paint.Join.ROUND)
        paint.setStrokeCap(Paint.Cap.ROUND)
        paint.setStyle(Paint.Style.FILL)
    }

    override fun draw(canvas: Canvas, cellBean: CellBean, selected: Boolean) {
        // Saving here and restoring to this count at the end leave the canvas state as it was
        // found.
        val saved = canvas.save()
        // Outer circle in the same color with a low alpha, inner dot at a third of the radius.
        paint.setColor(pickColor(selected) and 0x14ffffff)
        canvas.drawCircle(
            cellBean.x,
            cellBean.y,
            cellBean.radius,
            this.paint,
        )
        paint.setColor(pickColor(selected))
        canvas.drawCircle(
            cellBean.x,
            cellBean.y,
            cellBean.radius / 3.0f,
            this.paint,
        )
        canvas.restoreToCount(saved)
    }
}
