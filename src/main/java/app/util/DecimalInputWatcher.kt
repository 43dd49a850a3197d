/*
 * Limits an EditText to a set number of digits after the decimal point and turns a lone "." into
 * "0.". The limit can be changed later with setDecimalPlaces. Each fix writes the field again
 * through setTextKeepCursor, which moves the cursor to the end if the field has focus.
 */
package app.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

open class DecimalInputWatcher(private val inputView: EditText, private var decimalPlaces: Int) : TextWatcher {
    fun setDecimalPlaces(decimalPlaces: Int) {
        this.decimalPlaces = decimalPlaces
    }

    protected fun setTextKeepCursor(text: String) {
        inputView.setText(text)
        if (inputView.hasFocus()) {
            inputView.setSelection(inputView.text.length)
        }
    }

    override fun afterTextChanged(s: Editable) {
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        var text = s.toString()
        if (text.contains(".")) {
            // Example: with 2 places, "1.2345" has 4 digits after the point, so it is cut to
            // "1.23".
            if ((text.length - 1) - text.indexOf(".") > decimalPlaces) {
                text = text.subSequence(0, text.indexOf(".") + decimalPlaces + 1).toString()
                setTextKeepCursor(text)
            }
            // With 0 places the point itself and anything after it are dropped, so "5." becomes
            // "5".
            if (decimalPlaces == 0) {
                setTextKeepCursor(text.split(".")[0])
            }
        }
        if (text.trim() == ".") {
            setTextKeepCursor("0" + text.trim())
        }
    }
}
