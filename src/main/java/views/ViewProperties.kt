package views

import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StringRes

/** Setters for a view's background colour and a text view's colour and text resource. */
object ViewProperties {

    @JvmStatic
    fun setBackgroundColor(view: View, @ColorInt color: Int) = view.setBackgroundColor(color)

    @JvmStatic
    fun setTextColor(view: TextView, @ColorInt color: Int) = view.setTextColor(color)

    @JvmStatic
    fun setTextResource(view: TextView, @StringRes resId: Int) = view.setText(resId)
}
