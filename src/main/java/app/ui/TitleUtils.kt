package app.ui

import android.widget.TextView

/**
 * Sets a screen's title text.
 */
object TitleUtils {
    @JvmStatic
    fun setTitle(titleView: TextView, titleRes: Int) {
        titleView.setText(titleRes)
    }
}
