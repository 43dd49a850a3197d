/*
 * A numeric input with minus and plus buttons around an edit text. Setting scale limits how many
 * decimals can be typed and also derives minValue, the step size. onTextChanged cuts excess
 * decimals as the user types. afterTextChanged then caps the value, snaps it to a step and reports
 * the text to textChangeListener. Each button calls its click listener first, then adds or
 * subtracts minValue or the ulp of the current number.
 */
package com.jaltano.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import bigone.api.R.id as ViewIds
import app.util.AppUtils.dpToPxRawOf
import app.util.getThemeAttrValue
import app.util.isPositiveInput
import app.util.normalizeNumberString
import app.util.toBigDecimalInput
import app.util.toBigDecimalOrDefault
import app.util.trimmedText
import bigone.api.R
import com.jaltano.view.DiyFontEditTextView
import com.jaltano.view.DiyFontTextView
import java.math.BigDecimal
import kotlin.math.pow

class XNTradeOrderInputView : RelativeLayout {

    companion object {
        /**
         * Upper bound enforced in afterTextChanged only when maxValueLimit is true; any larger
         * input is replaced by this value.
         */
        private val maxValue = BigDecimal("1000000")
    }

    /**
     * The setter allows a decimal point on the keyboard only when scale > 0 and sets minValue to
     * one unit of the last decimal; for example, scale 2 gives 0.01 and scale 0 gives 1.
     */
    var scale = 0
        set(value) {
            field = value
            findViewById<DiyFontEditTextView>(ViewIds.editText).inputType = if (value > 0) InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL else InputType.TYPE_CLASS_NUMBER
            minValue = BigDecimal.valueOf(1 / 10.0.pow(value.toDouble()))
        }
    /**
     * Default step, used until scale is first assigned; any later assignment to scale overwrites
     * it.
     */
    var minValue = "0.0001".toBigDecimalOrDefault()
    var textChangeListener: ((String) -> Unit)? = null
    var handleStepPrice = false // 是否按最小单位处理价格
    /**
     * When true, both buttons step by the ulp of the current number instead of by minValue.
     */
    var intelligenceMinValue = false // 智能最小单位
    var maxValueLimit = false // 是否需要限制最大值
    var plusClickListener: (() -> Unit)? = null
    var minusClickListener: (() -> Unit)? = null
    /**
     * True when a non-blank trick hint was set; afterTextChanged shows that hint only while the
     * field is empty.
     */
    private var hasTrickHint = false

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.view_trade_order_input, this)

        // The themed rounded background is built only at runtime, not in the layout editor
        // preview.
        if (!isInEditMode) {
            val drawable = GradientDrawable()
            drawable.color = ColorStateList.valueOf(context.getThemeAttrValue(R.attr.b1_28323C_F4F6F9))
            drawable.cornerRadius = dpToPxRawOf(3)
            background = drawable
        }

        findViewById<ImageView>(ViewIds.minusButton).setOnClickListener { stepDown() }
        findViewById<ImageView>(ViewIds.plusButton).setOnClickListener { stepUp() }
        findViewById<DiyFontEditTextView>(ViewIds.editText).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable) {
                // The cap, the step snap and the listener all see this normalized text, not the
                // raw edit text.
                val text = s.toString().normalizeNumberString()

                // Writing maxValue back runs this watcher again; the early return skips the
                // listener and the hint update here, because that second run reports 1000000,
                // which is not over the cap.
                if (maxValueLimit && text.isNotBlank() && text.toBigDecimalOrDefault().compareTo(maxValue) > 0) {
                    setText(maxValue.toPlainString())
                    return
                } else if (text.isNotBlank() && handleStepPrice) {
                    // divideAndRemainder gives the whole number of steps and the leftover; for
                    // example, with minValue 0.5, 1.7 gives 3 and 0.2, so the text becomes 1.5.
                    val decimals = BigDecimal(text).divideAndRemainder(minValue)
                    if (decimals[1].compareTo(BigDecimal.ZERO) > 0) {
                        // The snapped value re-enters this watcher, and that run reports it to
                        // textChangeListener because its remainder is then zero.
                        setText(decimals[0].multiply(minValue))
                    } else {
                        textChangeListener?.invoke(text)
                    }
                } else {
                    textChangeListener?.invoke(text)
                }
                findViewById<DiyFontTextView>(ViewIds.trickHintText).visibility = if (text.isNotBlank() || !hasTrickHint) View.GONE else View.VISIBLE
            }

            override fun beforeTextChanged(sequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            // Runs before afterTextChanged; each setText below restarts the watcher with the
            // corrected text, so the cursor is moved back to the end.
            override fun onTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {
                var price = s.toString()
                if (price.contains(".")) {
                    // Keeps at most scale digits after the point; for example, with scale 2,
                    // 3.14159 becomes 3.14.
                    if (price.length - 1 - price.indexOf(".") > scale) {
                        price = price.subSequence(0,
                                price.indexOf(".") + scale + 1).toString()
                        setText(price)
                        findViewById<DiyFontEditTextView>(ViewIds.editText).let { it.setSelection(it.length()) }
                    }
                    // With scale 0, no decimals are allowed, so the point and everything after it
                    // are dropped; for example, 12.5 becomes 12.
                    if (scale == 0) {
                        setText(price.split(".")[0])
                        findViewById<DiyFontEditTextView>(ViewIds.editText).let { it.setSelection(it.length()) }
                    }
                }
                // A lone point gets a leading zero, so typing . first gives 0.
                if (".".equals(price.trim())) {
                    setText("0" + price.trim())
                    findViewById<DiyFontEditTextView>(ViewIds.editText).let { it.setSelection(it.length()) }
                }
            }
        })
    }

    fun getInputValue() = findViewById<DiyFontEditTextView>(ViewIds.editText).trimmedText

    fun getInputDecimal() = findViewById<DiyFontEditTextView>(ViewIds.editText).toBigDecimalInput()

    fun isInputValid() = findViewById<DiyFontEditTextView>(ViewIds.editText).isPositiveInput()

    fun setHint(hint: String) {
        findViewById<DiyFontEditTextView>(ViewIds.editText).hint = hint
    }

    /**
     * The visibility of the hint is not changed here; it is updated on the next text change.
     */
    fun setTrickHint(hint: String) {
        findViewById<DiyFontTextView>(ViewIds.trickHintText).text = hint
        hasTrickHint = hint.isNotBlank()
    }

    /**
     * Trailing zeros are stripped, so 1.2300 shows as 1.23, and toPlainString keeps 100 from
     * appearing as 1E+2.
     */
    fun setText(decimal: BigDecimal) = setText(decimal.stripTrailingZeros().toPlainString())

    /**
     * Writes to the same edit text, so both watcher callbacks run again on every call.
     */
    fun setText(text: String) {
        findViewById<DiyFontEditTextView>(ViewIds.editText).setText(text)
    }


    /**
     * The minus listener is called before any check, even when the field is blank or the value
     * stays the same. A value below minValue is left unchanged, so stepping by minValue never goes
     * below zero; for example, 0.03 with minValue 0.01 becomes 0.02.
     */
    private fun stepDown() {
        minusClickListener?.invoke()
        val text = findViewById<DiyFontEditTextView>(ViewIds.editText).trimmedText
        if (text.isBlank()) return

        val number = text.toBigDecimalOrDefault()
        if (number < minValue) return

        // For a BigDecimal such as 2.50, ulp is 0.01; for 3, it is 1.
        val add = if (intelligenceMinValue) number.ulp() else minValue
        setText(number.subtract(add).toPlainString())
    }

    /**
     * The plus listener is called first. No upper check is made here; afterTextChanged applies the
     * cap only when maxValueLimit is set.
     */
    private fun stepUp() {
        plusClickListener?.invoke()
        val text = findViewById<DiyFontEditTextView>(ViewIds.editText).trimmedText
        if (text.isBlank()) {
            // A blank field starts at minValue; the BigDecimal overload strips trailing zeros, so
            // a minValue held as 0.00010 shows as 0.0001.
            setText(minValue)
            return
        }

        val number = text.toBigDecimalOrDefault()
        val add = if (intelligenceMinValue) number.ulp() else minValue
        setText(number.add(add).toPlainString())
    }
}
