package com.jaltano.ui.index.contract

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.app.ContractUnitChangedEvent
import com.jaltano.basefex.Symbol
import com.jaltano.ui.account.PreferenceActivity
import com.jaltano.view.DiyFontEditTextView
import app.contract.UnitChangeDialog
import org.greenrobot.eventbus.Subscribe
import bigone.api.R.id as ViewIds
import util.getSettleOrBaseCurrency
import app.util.AppUtils.registerEventBus
import util.stripZeros
import app.util.toDecimal
import app.util.AppUtils.unregisterEventBus
import java.math.BigDecimal

class ContractAmountInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    var mSymbol: Symbol? = null
        set(value) {
            field = value
            if (field != null) {
                updateUnitLabel()
                updateScale()
            }
        }

    private var contractMode = PreferenceActivity.isContractUnitCont()

    var scale = 0

    private val views = mutableMapOf<Int, View>()

    fun findView(id: Int): View? {
        var view = views[id]
        if (view == null) {
            // searched in the inflated layout: this view itself carries the id amountInput of its edit box
            view = getChildAt(0).findViewById(id)
            // Only found views are cached, so a missing id is looked up again on the next call.
            if (view != null) {
                views[id] = view
            }
        }
        return view
    }

    init {
        View.inflate(context, R.layout.view_contract_amount_input, this)
        (findView(ViewIds.amountInput) as DiyFontEditTextView).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                textChangeListener?.invoke(s.normalizeAmount())
            }

            override fun beforeTextChanged(sequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            // Cuts the fraction to the current scale and turns a lone "." into "0."
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                var s = charSequence.toString()
                if (s.contains(".")) {
                    // Counts digits after the dot; with scale 2, "1.2345" is cut to "1.23".
                    // setText here runs this watcher again on the shorter text.
                    if (s.length - 1 - s.indexOf(".") > scale) {
                        s = s.subSequence(0, s.indexOf(".") + scale + 1).toString()
                        setText(s)
                    }
                    // Scale 0 allows no fraction, so "1.5" becomes "1".
                    if (scale == 0) {
                        setText(s.split(".")[0])
                    }

                }

                val t = s.trim().substring(0)
                if (t == ".") {
                    val temp = s.trim()
                    setText("0$temp")
                }
            }
        })
        (findView(ViewIds.unitLabel) as DittoTextView).setOnClickListener {
            // Throws if tapped before mSymbol is set.
            UnitChangeDialog(context, mSymbol!!).show()
        }
    }

    private fun convertAmount() {
        // Label and scale are refreshed first so the division below uses the scale of the new
        // mode.
        updateUnitLabel()
        updateScale()
        val originAmount = (findView(ViewIds.amountInput) as DiyFontEditTextView).text!!.normalizeAmount()
        // Inverse symbols are not converted; the input is cleared.
        if (mSymbol!!.isInverse) {
            setText("")
        } else {
            if (originAmount.isBlank()) {
                setText("")
            } else {
                val oldAmount = originAmount.toDecimal()
                val multiplier = mSymbol!!.multiplier.toDecimal()
                // Contract mode divides by the multiplier and rounds down to the new scale: 0.5
                // with multiplier 0.01 gives 50. Otherwise it multiplies: 50 × 0.01 gives 0.5.
                val newAmount =
                        if (contractMode) oldAmount.divide(multiplier, scale, BigDecimal.ROUND_DOWN).stripZeros().toPlainString()
                        else oldAmount.multiply(multiplier).stripZeros().toPlainString()
                setText(newAmount)
            }
        }
    }

    fun setText(t: String) {
        (findView(ViewIds.amountInput) as DiyFontEditTextView).setText(t)
        // The cursor moves to the end only while the field has focus.
        if ((findView(ViewIds.amountInput) as DiyFontEditTextView).hasFocus()) {
            (findView(ViewIds.amountInput) as EditText).setSelection((findView(ViewIds.amountInput) as DiyFontEditTextView).text!!.length)
        }
    }

    private fun Editable.normalizeAmount(): String {
        var amount = this.trim().toString()
        // Partial input such as "." or "0." is reported as "0", so listeners always get a number.
        if (amount == "0." || amount == ".") {
            amount = "0"
        }
        return amount
    }

    private fun updateScale() {
        mSymbol?.let {
            // Contract mode takes whole counts only. Otherwise the scale is valuePrecision for
            // inverse symbols, or the multiplier's decimal places ("0.001" gives 3).
            scale = if (contractMode) 0 else {
                if (it.isInverse) it.valuePrecision else it.multiplier.toDecimal().scale()
            }
        }

    }

    var textChangeListener: ((String) -> Unit)? = null

    private fun updateUnitLabel() {
        (findView(ViewIds.unitLabel) as DittoTextView).text =
                if (contractMode) context.getString(R.string.contract_per_unit_alias) else getSettleOrBaseCurrency(mSymbol!!)
    }

    val text: String
        get() = (findView(ViewIds.amountInput) as DiyFontEditTextView).text!!.normalizeAmount()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the unregister on detach.
        registerEventBus(this)
    }

    protected override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterEventBus(this)
    }

    @Subscribe
    fun onEvent(event: ContractUnitChangedEvent) {
        contractMode = event.isCont
        convertAmount()
    }
}
