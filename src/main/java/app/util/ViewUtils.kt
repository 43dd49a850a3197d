package app.util

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import java.math.BigDecimal

/** The view, text and number helpers under one name, for callers that reach them through an object. */
object ViewUtils {

    @JvmStatic fun setGone(view: View?) = view?.setGone()

    @JvmStatic fun setVisible(view: View?) = view?.setVisible()

    @JvmStatic fun setInvisible(view: View?) = view?.setInvisible()

    @JvmStatic fun isGone(view: View): Boolean = view.isGone()

    /** The text as a whole number; anything that is not one reads as 0. */
    @JvmStatic fun parseIntValue(text: String?): Int = text.toIntOrZero()

    @JvmStatic fun setNumberWithUnit(view: TextView, number: String?, unit: String?) = view.setNumberWithUnit(number, unit)

    @JvmStatic fun formatPriceScaled(value: String?, scale: Int): String = value.formatPriceScaled(scale)

    @JvmStatic fun formatScaleDownString(value: String?, scale: Int): String = value.formatScaleDownString(scale)

    @JvmStatic fun addStrings(a: String?, b: String?): String = a.addStrings(b)

    @JvmStatic fun toBigDecimalOrDefault(value: String?, default: Int): BigDecimal = value.toBigDecimalOrDefault(BigDecimal(default))

    @JvmStatic fun replaceDashWithSlash(value: String?): String = value.replaceDashWithSlash()

    @JvmStatic fun localizeZendeskUrlLang(url: String?): String = url.localizeZendeskUrlLang()

    @JvmStatic fun showActivityMessageRes(activity: Activity?, @StringRes resId: Int) = activity.showActivityMessageRes(resId)

    @JvmStatic fun showActivityMessage(activity: Activity?, message: String?, short: Boolean) = activity.showActivityMessage(message, short)

    /** The drawable with its bounds at its own size, ready for setCompoundDrawables. */
    @JvmStatic fun withDrawableSize(drawable: Drawable): Drawable =
        drawable.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }

    @JvmStatic fun setLeftDrawable(view: TextView, drawable: Drawable?) = view.setLeftDrawable(drawable)

    @JvmStatic fun setBottomWindow(window: Window) = window.setBottomWindow()

    @JvmStatic fun loadImage(imageView: ImageView, url: String?) = imageView.loadImage(url)
}
