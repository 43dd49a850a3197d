package ui

import android.view.View
import androidx.annotation.ColorInt

/** Paints the row's background with [color] (0 clears it). */
fun View.setHighlightColor(@ColorInt color: Int) {
    setBackgroundColor(color)
}
