package app.ext

import android.view.View
import android.view.ViewGroup

/** The bottom margin of this view in pixels, when its parent uses margins. */
var View.layoutMarginBottom: Int
    get() = (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
    set(value) {
        (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.bottomMargin = value
            layoutParams = it
        }
    }
