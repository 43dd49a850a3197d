/*
 * Reserves space after items in getItemOffsets and paints the drawable into it in onDraw. Both
 * decide per item through hasDivider, so each gap and its line match. VERTICAL puts a strip below
 * each item spanning the padded width, and any other value puts one to the right spanning the
 * padded height. Until setDrawable is called, no space is reserved and nothing is drawn.
 */
package com.jaltano.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws [setDrawable] between the rows (orientation 1, vertical) or columns (0, horizontal) of a
 * list, each divider as thick as the drawable's intrinsic size. Without [showLastDivider] the last
 * item gets none.
 */
class DividerItemDecoration(
    context: Context,
    private val orientation: Int,
    private val showLastDivider: Boolean
) : RecyclerView.ItemDecoration() {

    private var divider: Drawable? = null
    private val bounds = Rect()

    fun setDrawable(drawable: Drawable) {
        divider = drawable
    }

    /**
     * A view without an adapter position gets no divider unless showLastDivider is set.
     */
    private fun hasDivider(view: View, parent: RecyclerView, state: RecyclerView.State): Boolean {
        if (showLastDivider) return true
        val position = parent.getChildAdapterPosition(view)
        // E.g. with 5 items, positions 0 to 3 get a divider and position 4 does not.
        return position != RecyclerView.NO_POSITION && position < state.itemCount - 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val d = divider
        if (d == null || !hasDivider(view, parent, state)) {
            outRect.set(0, 0, 0, 0)
        } else if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, d.intrinsicHeight)
        } else {
            outRect.set(0, 0, d.intrinsicWidth, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val d = divider ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(child, parent, state)) continue
            parent.getDecoratedBoundsWithMargins(child, bounds)
            if (orientation == VERTICAL) {
                // Adding the translation keeps the divider attached to the item while it animates.
                val bottom = bounds.bottom + Math.round(child.translationY)
                d.setBounds(parent.paddingLeft, bottom - d.intrinsicHeight, parent.width - parent.paddingRight, bottom)
            } else {
                val right = bounds.right + Math.round(child.translationX)
                d.setBounds(right - d.intrinsicWidth, parent.paddingTop, right, parent.height - parent.paddingBottom)
            }
            d.draw(c)
        }
    }

    companion object {
        const val HORIZONTAL = 0
        const val VERTICAL = 1
    }
}
