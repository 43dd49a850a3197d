/*
 * A tab label made of one centered, bold, single-line text view. It is 13sp in the light gray
 * color when unselected and 16sp in the white-or-black color while its tab is selected.
 */
package com.jaltano.ui

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.widget.FrameLayout
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import app.util.CommonUtils
import bigone.api.R
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource

class OrderListTabView(context: Context) : FrameLayout(context) {

    /**
     * Created on first access, which is the addView call in init. It starts with the unselected
     * size and color, so a tab that is never selected already looks right.
     */
    private val textView: AppCompatTextView by lazy {
        AppCompatTextView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            )
            textSize = 13F
            textColor = CommonUtils.getThemeAttrValue(
                    context = context,
                    attr = R.attr.b1_text_light_dark_gray
            )
            setTypeface(null, Typeface.BOLD)
            includeFontPadding = false
            gravity = Gravity.CENTER
            setSingleLine()
        }
    }

    init {
        addView(textView)
    }

    /**
     * Both branches mirror the values set in the lazy block, so a change to the unselected look
     * has to be made in both places.
     */
    override fun dispatchSetSelected(selected: Boolean) {
        super.dispatchSetSelected(selected)
        textView.textColor = if (selected) {
            CommonUtils.getThemeAttrValue(
                    context = context,
                    attr = R.attr.b1_text_white_or_black
            )
        } else {
            CommonUtils.getThemeAttrValue(
                    context = context,
                    attr = R.attr.b1_text_light_dark_gray
            )
        }
        textView.textSize = if (selected) 16F else 13F
    }

    fun setText(@StringRes stringRes: Int) {
        textView.textResource = stringRes
    }
}
