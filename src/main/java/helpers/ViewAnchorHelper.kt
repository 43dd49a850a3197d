package helpers

import android.view.View
import android.widget.RelativeLayout
import app.util.MissingIdException

/** Relative-layout placement: puts a child below another view. */
object ViewAnchorHelper {

    /** Places the view holding [params] below [anchor]; the anchor must have an id. */
    @JvmStatic
    fun anchorTo(params: RelativeLayout.LayoutParams, anchor: View) {
        val id = anchor.id
        if (id == View.NO_ID) throw MissingIdException("Id is not set for $anchor")
        params.addRule(RelativeLayout.BELOW, id)
    }
}
