package utils

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.util.formatScaleDownString
import app.util.reciprocal
import app.util.toBigDecimalOrZero
import app.util.toFloatOrDefault
import java.math.BigDecimal
import java.math.RoundingMode

/** this / [divisor] cut down to 8 decimals; dividing by zero gives zero. */
fun BigDecimal.divideScale8(divisor: BigDecimal): BigDecimal =
    if (divisor.signum() == 0) BigDecimal.ZERO else divide(divisor, 8, RoundingMode.DOWN)

/** Rounds UP (away from zero) to [scale] decimals, trailing zeros kept. */
fun BigDecimal.formatUp(scale: Int): String = setScale(scale, RoundingMode.UP).toPlainString()

/** The string extra [key], or "" when it is absent. */
fun Intent.getStringArg(key: String): String = getStringExtra(key).orEmpty()

fun EditText.hasInputText(): Boolean = !text.isNullOrBlank()

/** The number typed into the field; zero when it is empty or not a number. */
fun EditText.valueB(): BigDecimal = text?.toString().toBigDecimalOrZero()

/** Puts [value] into the field as plain digits, the form [valueB] reads back. */
fun EditText.setValue(value: BigDecimal) = setText(value.toPlainString())

fun Int.intToBigDecimal(): BigDecimal = BigDecimal(this)

@JvmName("intToBigDecimalOf")
fun intToBigDecimal(value: Int): BigDecimal = BigDecimal(value)

/** 1 / this (see [reciprocal]). */
fun BigDecimal.inv(): BigDecimal = reciprocal()

fun BigDecimal?.isPositiveDecimal(): Boolean = (this ?: BigDecimal.ZERO).signum() > 0

/** -1, 0 or 1 for the sign of the number in the text; blank or unparsable gives 0. */
fun String?.signOrZero(): Int = toBigDecimalOrZero().signum()

/** True for a sign above zero only: zero is not positive. */
fun Int.isPositiveSign(): Boolean = this > 0

fun BigDecimal?.isZeroValue(): Boolean = (this ?: BigDecimal.ZERO).signum() == 0

fun String?.isZeroValue(): Boolean = toBigDecimalOrZero().signum() == 0

fun String?.valueOrDefault(default: BigDecimal = BigDecimal.ZERO): BigDecimal =
    if (this.isNullOrBlank()) default else toBigDecimalOrZero()

fun String?.parseFloatOrZero(): Float = toFloatOrDefault(0f)

/** Cut down to [scale] decimals, trailing zeros kept. */
fun String?.scaleDownString(scale: Int): String = formatScaleDownString(scale)

/** Cut down to [scale] decimals. */
fun BigDecimal.toScale(scale: Int): BigDecimal = setScale(scale, RoundingMode.DOWN)

fun String?.toScale(scale: Int): String = formatScaleDownString(scale)

/** An account number with its middle hidden: first and last four characters kept, "****" between. */
fun String?.maskAccount(): String {
    val s = this.orEmpty()
    return if (s.length <= 8) s else s.take(4) + "****" + s.takeLast(4)
}

fun TextView.setHideHint(hint: CharSequence?) {
    this.hint = hint
}

fun View.setInvisibleGone() {
    visibility = View.GONE
}

fun View.setVisibleDiv() {
    visibility = View.VISIBLE
}
