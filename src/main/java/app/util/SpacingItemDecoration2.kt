/*
 * Derives each item's column and row from its adapter position alone, so every item counts as one
 * span, and the grid's outer edges get no spacing.
 */
package app.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 网格间距：非首列的条目加左间距，非首行的条目加上间距
 */
class SpacingItemDecoration2(
    private val spanCount: Int,
    private val spacing: Int = AppUtils.dpToPxInt(10)
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // With spanCount 3, position 4 is in column 1 and gets left spacing, while position 3
        // starts a row and gets none.
        if (position % spanCount != 0) {
            outRect.left = spacing
        }

        // Positions 0 through spanCount-1 make up the first row.
        if (position >= spanCount) {
            outRect.top = spacing
        }

    }
}
