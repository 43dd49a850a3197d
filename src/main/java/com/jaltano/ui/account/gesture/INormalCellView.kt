package com.jaltano.ui.account.gesture

import android.graphics.Canvas

/** Draws a cell the finger has not passed. */
interface INormalCellView {
    fun draw(canvas: Canvas, cellBean: CellBean)
}
