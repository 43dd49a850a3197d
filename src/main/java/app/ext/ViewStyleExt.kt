package app.ext

import android.view.View
import androidx.annotation.ColorInt
import app.util.createRoundBackground

/** Gives a status mark a solid background of [color] with rounded corners. */
fun View.applyCornerProgressStyle(@ColorInt color: Int) {
    background = createRoundBackground(color)
}
