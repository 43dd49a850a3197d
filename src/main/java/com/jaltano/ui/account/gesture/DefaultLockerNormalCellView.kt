/*
 * Draws an untouched cell as a ring, resetting the one reused Paint on each call.
 */
package com.jaltano.ui.account.gesture

import android.graphics.Canvas
import android.graphics.Paint

/**
 * A ring in [Style.normalColor]; [Style.fillColor] is the colour a passed cell takes.
 */
class DefaultLockerNormalCellView(val style: Style) : INormalCellView {

    class Style(val normalColor: Int, val fillColor: Int, val lineWidth: Float)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.style = Paint.Style.STROKE }

    override fun draw(canvas: Canvas, cellBean: CellBean) {
        paint.color = style.normalColor
        paint.strokeWidth = style.lineWidth
        // The stroke straddles the circle, so taking half the width off the radius keeps it inside
        // the cell: with radius 25 and width 2 it spans 23 to 25.
        canvas.drawCircle(cellBean.x, cellBean.y, cellBean.radius - style.lineWidth / 2, paint)
    }
}
