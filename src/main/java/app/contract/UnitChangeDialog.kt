/*
 * Bottom-anchored dialog for picking how contract sizes are displayed: as a contract quantity or
 * in the symbol's settle-or-base currency. The two toggles start from the stored preference in
 * opposite states and each click selects one and unselects the other. Submit saves the choice and
 * posts an event carrying it before closing.
 */
package app.contract

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.displayCurrency
import app.util.settleOrBaseCurrency
import app.util.select
import app.util.unselect
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.app.ContractUnitChangedEvent
import com.jaltano.basefex.Symbol
import com.jaltano.ui.account.PreferenceActivity

@SuppressLint("SetTextI18n")
class UnitChangeDialog(private val ctx: Context, private val symbol: Symbol) : Dialog(ctx, R.style.PXNFormDialogTheme) {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.dialog_contract_unit_change)
    window?.apply {
      setGravity(Gravity.BOTTOM)
      val params = attributes
      params.width = ViewGroup.LayoutParams.MATCH_PARENT
      params.height = ViewGroup.LayoutParams.WRAP_CONTENT
      attributes = params
    }

    findViewById<ImageView>(ViewIds.iv_close).setOnClickListener { dismiss() }
    val tvQuantity = findViewById<DittoTextView>(ViewIds.tv_amount)
    // Both toggles are initialised from the same preference so exactly one starts selected.
    tvQuantity.isSelected = PreferenceActivity.isContractUnitCont()
    tvQuantity.setOnClickListener {
      tvQuantity.select()
      findViewById<DittoTextView>(ViewIds.tv_coin_switch).unselect()
    }
    val tvCurrency = findViewById<DittoTextView>(ViewIds.tv_coin_switch)
    tvCurrency.isSelected = !PreferenceActivity.isContractUnitCont()
    tvCurrency.text = symbol.settleOrBaseCurrency
    tvCurrency.setOnClickListener {
      tvCurrency.select()
      findViewById<DittoTextView>(ViewIds.tv_amount).unselect()
    }
    // Explains the unit. For example, a multiplier of 10 reads "… = 10" followed by the symbol's
    // display currency.
    findViewById<TextView>(ViewIds.tv_desc).text = ctx.getString(R.string.contract_24h_volume_unit, "1",) + " = ${symbol.multiplier} ${symbol.displayCurrency}"

    findViewById<DittoTextView>(ViewIds.tv_submit).setOnClickListener {
      // Only the quantity toggle's state is stored and broadcast; the currency choice is its
      // opposite.
      PreferenceActivity.setContractUnitFlag(findViewById<DittoTextView>(ViewIds.tv_amount).isSelected)
      AppUtils.postEvent(ContractUnitChangedEvent(findViewById<DittoTextView>(ViewIds.tv_amount).isSelected))
      dismiss()
    }
  }
}
