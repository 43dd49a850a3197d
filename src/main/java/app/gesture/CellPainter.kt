package app.gesture

import android.graphics.Canvas
import android.graphics.Paint
import yd.a_2
import yd.j_2

class CellPainter : j_2 {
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

    override fun a(canvas: Canvas, cellBean: a_2, selected: Boolean) {
        val saved = canvas.save()
        // Outer circle in the same color with a low alpha, inner dot at a third of the radius.
        paint.setColor(pickColor(selected) and 0x14ffffff)
        canvas.drawCircle(
            cellBean.a(),
            cellBean.b(),
            cellBean.d(),
            this.paint,
        )
        paint.setColor(pickColor(selected))
        canvas.drawCircle(
            cellBean.a(),
            cellBean.b(),
            cellBean.d() / 3.0f,
            this.paint,
        )
        canvas.restoreToCount(saved)
    }
}
