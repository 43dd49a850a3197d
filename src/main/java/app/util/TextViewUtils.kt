package app.util

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** Setters for text, colours and backgrounds given as resource ids or colour values. */
object TextViewUtils {

    @JvmStatic
    fun setTextRes(view: TextView, @StringRes resId: Int) = view.setText(resId)

    /** Same as [setTextRes]. */
    @JvmStatic
    fun setTextResource(view: TextView, @StringRes resId: Int) = view.setText(resId)

    /** Same as [setTextRes]. */
    @JvmStatic
    fun setTextResId(view: TextView, @StringRes resId: Int) = view.setText(resId)

    /** Same as [setTextRes]. */
    @JvmStatic
    fun setText(view: TextView, @StringRes resId: Int) = view.setText(resId)

    @JvmStatic
    fun setTextColor(view: TextView, @ColorInt color: Int) = view.setTextColor(color)

    @JvmStatic
    fun setBackgroundColor(view: View, @ColorInt color: Int) = view.setBackgroundColor(color)

    @JvmStatic
    fun setBackgroundResource(view: View, @DrawableRes resId: Int) = view.setBackgroundResource(resId)

    /** Sets the button drawable of a check box or switch. */
    @JvmStatic
    fun setDrawableResource(view: CompoundButton, @DrawableRes resId: Int) = view.setButtonDrawable(resId)
}
