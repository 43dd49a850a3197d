package com.jaltano.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * An EditText for amounts and prices, drawn in the same number font as [DiyFontTextView].
 */
open class DiyFontEditTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    init {
        DiyFontTextView.dinTypeface(context)?.let { typeface = it }
    }
}
