package app.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

/**
 * Keeps [button] enabled only while [condition] holds and every bound field has non-blank text;
 * the state is checked again after each edit.
 */
class ButtonEnabler(private val button: TextView, private val condition: Boolean) {

    private val fields = mutableListOf<EditText>()

    private val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) = update()
    }

    fun bindTexts(vararg texts: EditText): ButtonEnabler {
        for (text in texts) {
            fields.add(text)
            text.addTextChangedListener(watcher)
        }
        update()
        return this
    }

    private fun update() {
        button.isEnabled = condition && fields.all { !it.text.isNullOrBlank() }
    }
}
