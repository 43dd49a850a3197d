package utils

import android.widget.EditText
import app.util.toBigDecimalOrZero
import java.math.BigDecimal
import java.math.RoundingMode

/** Set when the user has touched the exchange form (its background or the confirm step). */
var isFlag: Boolean = false

/** The number in the text; blank or unparsable gives zero. */
fun String?.toBigDecimal(): BigDecimal = toBigDecimalOrZero()

/**
 * Cuts the typed amount down to [scale] digits after the decimal point (zero drops the point),
 * leaving the cursor at the end. A negative scale leaves the text as is.
 */
fun EditText.setScale(scale: Int) {
    val value = text?.toString().orEmpty()
    val dot = value.indexOf('.')
    if (scale < 0 || dot < 0 || value.length - 1 - dot <= scale) return
    setText(value.substring(0, if (scale == 0) dot else dot + scale + 1))
    setSelection(text?.length ?: 0)
}

/**
 * The rate cut down to what its percentage shows at 2 decimals, so a rate that shows as 0.00%
 * counts as zero.
 */
fun String?.round0(): BigDecimal = toBigDecimalOrZero().setScale(4, RoundingMode.DOWN)
