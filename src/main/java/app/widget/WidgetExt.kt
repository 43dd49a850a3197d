package app.widget

import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StringRes

fun View.applyBackgroundColor(@ColorInt color: Int) {
    setBackgroundColor(color)
}

fun TextView.setStatusText(@StringRes resId: Int) {
    setText(resId)
}
