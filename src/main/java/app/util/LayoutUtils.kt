/*
 * Each setter passes the view's current values back in for the sides it leaves alone.
 */
package app.util

import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** Padding and colour setters that change one side or value and keep the rest. */
object LayoutUtils {

    @JvmStatic
    fun setTextColorResource(view: TextView, @ColorRes colorRes: Int) =
        view.setTextColor(ContextCompat.getColor(view.context, colorRes))

    /**
     * Start and end follow layout direction, so in a right-to-left layout start is the right-hand
     * side.
     */
    @JvmStatic
    fun setTopPadding(view: View, px: Int) =
        view.setPaddingRelative(view.paddingStart, px, view.paddingEnd, view.paddingBottom)

    @JvmStatic
    fun setPaddingStart(view: View, px: Int) =
        view.setPaddingRelative(px, view.paddingTop, view.paddingEnd, view.paddingBottom)

    @JvmStatic
    fun setPaddingEnd(view: View, px: Int) =
        view.setPaddingRelative(view.paddingStart, view.paddingTop, px, view.paddingBottom)
}
