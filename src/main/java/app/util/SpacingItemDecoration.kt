/*
 * Adds vertical gaps around RecyclerView items, but only under a vertical LinearLayoutManager.
 * Every item gets top spacing, which defaults to 8 dp converted to pixels, and the last item also
 * gets bottom spacing.
 */
package app.util

import app.util.AppUtils.dpToPxInt

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(
    private val spacing: Int = dpToPxInt(8)
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager
        if (layoutManager !is LinearLayoutManager || layoutManager.getOrientation() != LinearLayoutManager.VERTICAL) {
            return
        }
        outRect.top = spacing
        // Only the last adapter position gets a bottom offset; for example, with 5 items that is
        // position 4.
        if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
            outRect.bottom = spacing
        }
    }
}
