package com.jaltano.ui.wallet

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import app.util.AppUtils
import bigone.api.R
import app.util.TextViewUtils

class WalletTabView(context: Context) : FrameLayout(context) {

    /**
     * The label is built and added in the constructor, so it starts in the unselected gray.
     */
    private val label = AppCompatTextView(context).also {
        // MATCH_PARENT, so the centring uses the whole tab area.
        it.setLayoutParams(FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        TextViewUtils.setTextColor(it, AppUtils.resolveThemeAttr(context, R.attr.b1_text_light_dark_gray))
        it.setTypeface(null, Typeface.BOLD) //字体加粗
        it.gravity = Gravity.CENTER
        it.setSingleLine()
        it.setTextSize(18f)
        addView(it)
    }

    /**
     * Swaps between the two theme colours whenever a selected state is dispatched to this view;
     * super still passes the state on to the label.
     */
    override fun dispatchSetSelected(selected: Boolean) {
        super.dispatchSetSelected(selected)
        val color = if (selected) {
            AppUtils.resolveThemeAttr(context, R.attr.b1_text_white_or_black)
        } else {
            AppUtils.resolveThemeAttr(context, R.attr.b1_text_light_dark_gray)
        }
        TextViewUtils.setTextColor(label, color)
    }

    fun setText(textRes: Int) {
        TextViewUtils.setTextResource(label, textRes)
    }
}
