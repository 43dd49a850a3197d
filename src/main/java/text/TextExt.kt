/*
 * Both functions set a TextView's text from a string resource identically.
 */
package text

import android.widget.TextView
import androidx.annotation.StringRes

fun TextView.setTextByRes(@StringRes resId: Int) {
    setText(resId)
}

fun TextView.setTextFromRes(@StringRes resId: Int) {
    setText(resId)
}
