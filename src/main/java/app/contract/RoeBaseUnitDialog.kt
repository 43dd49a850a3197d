/*
 * Shows a bottom dialog that chooses whether ROE is based on the mark price or the last price. It
 * reads the saved choice from PreferenceStore, defaulting to mark price, and shows it as the
 * selected state of two options that exclude each other. An explanation line is refreshed whenever
 * the choice changes. Confirm saves the choice and posts a RoeUnitChangedEvent on the default
 * EventBus. Close dismisses without saving anything.
 */
package app.contract

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import bigone.api.R
import com.jaltano.app.RoeUnitChangedEvent
import app.util.PreferenceStore
import bigone.api.R.id as ViewIds
import app.util.TextViewUtils
import com.bramemex.lib.ditto.DittoTextView

@SuppressLint("SetTextI18n")
class RoeBaseUnitDialog(ctx : Context) : Dialog(ctx, R.style.PXNFormDialogTheme){

    companion object {

    }

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_contract_roe_change)
        val window = window!!
        window.setGravity(Gravity.BOTTOM)
        val attrs: WindowManager.LayoutParams = window.attributes
        attrs.width = WindowManager.LayoutParams.MATCH_PARENT
        attrs.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = attrs

        findViewById<ImageView>(ViewIds.closeIv).setOnClickListener { onCloseClick(it) }

        // ROE基准
        val baseUnitKey = "contract_roe_base_unit"
        // Falls back to mark price when nothing is stored yet.
        val roeUnit = PreferenceStore.getString(baseUnitKey,"contract_roe_mark_price")
        findViewById<DittoTextView>(ViewIds.markPriceTv).run {
            // A stored value that matches neither string leaves both options unselected. A confirm
            // in that state then saves last price, because only markPriceTv is checked.
            this.isSelected = roeUnit == "contract_roe_mark_price"
            setOnClickListener { onMarkPriceSelected(this) }
        }
        findViewById<DittoTextView>(ViewIds.lastPriceTv).run {
            this.isSelected =  roeUnit == "contract_roe_last_price"
            setOnClickListener { onLastPriceSelected(this) }
        }

        updateUnitInfo()

        findViewById<DittoTextView>(ViewIds.confirmTv).setOnClickListener { onConfirmClick(it) }
    }


    /**
     * Discards any selection change, since only onConfirmClick writes the preference.
     */
    private fun onCloseClick(@Suppress("UNUSED_PARAMETER") v : View){
        dismiss()
    }

    /**
     * Clearing the other option keeps exactly one selected, which onConfirmClick and
     * updateUnitInfo rely on.
     */
    private fun onMarkPriceSelected(v : DittoTextView){
        v.isSelected = true
        findViewById<DittoTextView>(ViewIds.lastPriceTv).isSelected = false
        updateUnitInfo()
    }

    private fun onLastPriceSelected(v : DittoTextView){
        v.isSelected = true
        findViewById<DittoTextView>(ViewIds.markPriceTv).isSelected = false
        updateUnitInfo()
    }

    private fun onConfirmClick(@Suppress("UNUSED_PARAMETER") v : View){

        // The choice is read from markPriceTv alone. Any state where it is not selected is saved
        // as last price.
        val currentUnit = if(findViewById<DittoTextView>(ViewIds.markPriceTv).isSelected){
            "contract_roe_mark_price"
        }else{
            "contract_roe_last_price"
        }
        // The key must match the one read in onCreate, or the next dialog will not see this
        // choice.
        PreferenceStore.putString("contract_roe_base_unit",currentUnit)
        // The preference is written before the event is posted, so a subscriber that reads it on
        // the event gets the new value.
        org.greenrobot.eventbus.EventBus.getDefault().post(RoeUnitChangedEvent())
        dismiss()
    }



    /**
     * The explanation text follows the selected state of markPriceTv, not the saved preference, so
     * it previews an unconfirmed choice.
     */
    private fun updateUnitInfo(){
        findViewById<TextView>(ViewIds.unitInfoTv).run {
            TextViewUtils.setTextRes(this,if (this@RoeBaseUnitDialog.findViewById<DittoTextView>(ViewIds.markPriceTv).isSelected) {R.string.use_mark_price_render_roe} else {R.string.use_last_price_render_roe})
        }
    }


}
