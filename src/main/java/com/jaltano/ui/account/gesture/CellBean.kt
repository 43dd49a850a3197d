package com.jaltano.ui.account.gesture

/**
 * One cell of the 3x3 grid: its index (row by row, 0..8), centre and radius in view pixels.
 */
class CellBean(val id: Int, val x: Float, val y: Float, val radius: Float) {
    var isHit: Boolean = false

    fun contains(px: Float, py: Float): Boolean {
        val dx = px - x
        val dy = py - y
        return dx * dx + dy * dy <= radius * radius
    }
}
