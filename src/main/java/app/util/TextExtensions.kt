@file:JvmName("ExtensionsKt")
@file:JvmMultifileClass

package app.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import java.math.BigDecimal
import java.math.RoundingMode

/** Shows [number] followed by its [unit], e.g. "0.5 BTC"; a missing number shows as "--". */
fun TextView.setNumberWithUnit(number: String?, unit: String?) {
    text = "${number?.takeIf { it.isNotBlank() } ?: "--"} ${unit.orEmpty()}".trim()
}

/** True when this string starts with [prefix], ignoring case; false for a null string. */
fun String?.startsWithIgnoreCase(prefix: String): Boolean = this?.startsWith(prefix, ignoreCase = true) == true

/** Calls [callback] with the whole text after every change. */
fun TextView.addTextChangedCallback(callback: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            callback(s?.toString() ?: "")
        }
    })
}

/** Same as [addTextChangedCallback], for Kotlin callers that pass the view as an argument. */
@JvmName("addTextChangedCallbackOf")
fun addTextChangedCallback(view: TextView, callback: (String) -> Unit) = view.addTextChangedCallback(callback)

/**
 * A fraction written as a percentage with [scale] decimals, rounded down: "0.12" gives "12%",
 * "0.1234" with scale 1 gives "12.3%"; text that is no number counts as 0.
 */
fun String.formatRatio(scale: Int): String =
    (toBigDecimalOrNull() ?: BigDecimal.ZERO).movePointRight(2).setScale(scale, RoundingMode.DOWN).toPlainString() + "%"
