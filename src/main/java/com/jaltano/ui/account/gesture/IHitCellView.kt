package com.jaltano.ui.account.gesture

import android.graphics.Canvas

/** Draws a cell the finger has passed; [selected] is false once the pattern is marked wrong. */
interface IHitCellView {
    fun draw(canvas: Canvas, cellBean: CellBean, selected: Boolean)
}
