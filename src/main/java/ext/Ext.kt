package ext

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import app.util.formatScaleDownString
import app.util.isPositiveValue
import app.util.setRightDrawable
import app.util.toBigDecimalOrZero
import java.math.BigDecimal
import java.math.RoundingMode

fun BigDecimal.addDecimal(other: String?): BigDecimal = add(other.toBigDecimalOrZero())

fun String?.containsIgnoreCase(other: String?): Boolean =
    this != null && other != null && contains(other, ignoreCase = true)

/** Cut down to [scale] decimals, trailing zeros kept. */
fun String?.formatBtc(scale: Int = 8): String = formatScaleDownString(scale)

fun String?.formatScale(scale: Int): String = formatScaleDownString(scale)

/** Money: cut down to 2 decimals with thousands separated by commas, "1234.567" gives "1,234.56". */
fun BigDecimal.formatMoney(): String {
    val plain = setScale(2, RoundingMode.DOWN).toPlainString()
    val negative = plain.startsWith("-")
    val digits = plain.removePrefix("-")
    val grouped = digits.substringBefore('.').reversed().chunked(3).joinToString(",").reversed()
    return (if (negative) "-" else "") + grouped + "." + digits.substringAfter('.')
}

/** A fraction as a percent number: "0.05" gives 5.00 (the percent sign is added by the caller). */
fun String?.toPercentValue(): BigDecimal = toBigDecimalOrZero().multiply(BigDecimal(100))

fun BigDecimal?.isZeroOrNull(): Boolean = this == null || signum() == 0

/** True for a rise (above zero), and for zero too when [zeroIsUp]; picks the rise or fall colour. */
fun BigDecimal?.trendOf(zeroIsUp: Boolean): Boolean = isPositiveValue(zeroIsUp)

fun Context.inflateView(@LayoutRes layoutId: Int): View = LayoutInflater.from(this).inflate(layoutId, null, false)

@JvmName("inflateViewIn")
fun inflateView(context: Context, @LayoutRes layoutId: Int): View =
    LayoutInflater.from(context).inflate(layoutId, null, false)

/** Inflates [layoutId] with the context of [anchor], not attached to it. */
fun inflateFrom(anchor: View, @LayoutRes layoutId: Int): View =
    LayoutInflater.from(anchor.context).inflate(layoutId, null, false)

/** True when some part of [view] is showing on the screen. */
fun isOnScreen(view: View?): Boolean = view != null && view.isShown && view.getGlobalVisibleRect(Rect())

/** Puts [icon] after the text, or removes it with null. */
fun TextView.setCompoundIcon(icon: Drawable?) = setRightDrawable(icon)

fun TextView.setTextColorRes(@ColorRes colorRes: Int) {
    setTextColor(ContextCompat.getColor(context, colorRes))
}
