package com.jaltano.ui

import android.content.Context
import android.util.AttributeSet
import com.jaltano.view.DiyFontEditTextView

/**
 * A price field of the contract order form, in the number font; [inputValue] is its text without
 * surrounding blanks.
 */
class ContractInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DiyFontEditTextView(context, attrs) {

    val inputValue: String
        get() = text?.toString()?.trim() ?: ""
}
