package views

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

fun View.setBgColor(@ColorInt color: Int) {
    setBackgroundColor(color)
}

fun TextView.setTextColorInt(@ColorInt color: Int) {
    setTextColor(color)
}

fun TextView.setHintRes(@StringRes resId: Int) {
    setHint(resId)
}

/** Shows the drawable (or colour) resource [resId]. */
fun ImageView.applyImageResource(@DrawableRes resId: Int) {
    setImageResource(resId)
}

/** The text as a string resource; reading it back is not supported. */
var TextView.textStrRes: Int
    @Deprecated("write-only", level = DeprecationLevel.ERROR)
    get() = throw UnsupportedOperationException("textStrRes is write-only")
    set(@StringRes value) = setText(value)
