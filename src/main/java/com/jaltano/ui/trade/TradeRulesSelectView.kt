/*
 * A RadioGroup that shows a list of strings as styled radio buttons and reports the selected
 * string to one callback. setData rebuilds all children, stores each string as its button's tag
 * and checks the first button. The checked-change listener set in init reads that tag back, so
 * checking the first button notifies any listener already registered.
 */
package com.jaltano.ui.trade

import org.jetbrains.anko.dip
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Space
import androidx.core.content.ContextCompat
import bigone.api.R

class TradeRulesSelectView(context: Context, attrs : AttributeSet?) : RadioGroup(context, attrs) {

    private var itemSelectedListener: ((symbol: String) -> Unit)? = null
    var assetSymbol: String = ""

    fun getOnItemSelectedListener(): ((symbol: String) -> Unit)? = itemSelectedListener

    fun setOnItemSelectedListener(listener: ((symbol: String) -> Unit)?) {
        itemSelectedListener = listener
    }

    /**
     * The tag cast relies on every button carrying a String tag, which setData sets before adding
     * the button.
     */
    init {
        // 设置监听，点击 RadioButton 之后触发
        setOnCheckedChangeListener {  _, checkedId -> itemSelectedListener?.let { it(findViewById<View>(checkedId).tag as String) } }
    }

    private fun createRadioButton(s: String): RadioButton {
        val rb = RadioButton(context)
        // Each button gets a fresh id, so the checkedId passed to the listener finds exactly one
        // child through findViewById.
        rb.id = View.generateViewId()
        val params =
                LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.setMargins(0, 0, context.dip(8), 0)
        rb.layoutParams = params
        rb.text = s
        rb.textSize = 12f
        rb.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_trade_rules_item_text_color))
        rb.setSingleLine()
        rb.setPadding(context.dip(7), context.dip(4), context.dip(7), context.dip(4))
        rb.gravity = Gravity.CENTER
        rb.buttonDrawable = null // 把按钮取消，当你设置drawable背景后，默认按钮样式会显示在 item 的左侧
        rb.setBackgroundResource(R.drawable.bg_trade_rules_select_view) // 设置背景
        return rb
    }

    fun setData(addresses: List<String>) {
        // Old buttons and spacers are removed so repeated calls replace the list rather than
        // appending to it.
        removeAllViews()
        var firstRadioButton: RadioButton? = null

        for ((index, item) in addresses.withIndex()) {
            val radioButton = createRadioButton(item)
            radioButton.tag = item
            if (index == 0) {
                firstRadioButton = radioButton
            }
            addView(radioButton)
            // Spacers go only between buttons. For three items the children are button, space,
            // button, space, button.
            if (index < addresses.size - 1) {
                val space = Space(context)
                space.layoutParams = LayoutParams(0, 0)
                addView(space)
            }
        }

        // Checking the first button triggers the listener with the first string. An empty list
        // leaves nothing checked and sends no callback.
        firstRadioButton?.run {
            isChecked = true
        }
    }

}
