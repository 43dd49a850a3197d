/*
 * Shows the user's small assets in two lists, one for the spot account and one for the fund
 * account, and lets them tick rows and exchange the ticked ones for ONE. Both lists are loaded
 * once on a background call. The selected tab decides which list the adapter shows and which list
 * every other method reads. Each checkbox change writes the asset's isChecked and calls
 * updateSummary, which rebuilds the totals, the select-all box and the exchange button. Confirming
 * opens a dialog whose callback submits the ticked assets and, on success, removes them and
 * redraws the current tab.
 */
package com.jaltano.ui.index

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.shell.SessionExpiryHandler
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jaltano.activity.BaseActivity
import com.jaltano.adapter.BaseAdapter
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.ExchangeAsset
import com.jaltano.ui.TabTextView
import com.jaltano.view.EmptyView
import app.res.HttpException
import bigone.api.R.id as ViewIds
import app.dialog.ExchangeOneDialog
import io.reactivex.Single
import org.jetbrains.anko.internals.AnkoInternals
import app.util.AppUtils
import app.util.DialogUtils
import app.util.ErrorHandler
import app.util.attachLoading
import app.util.emitSuccessIfActive
import app.util.formatScaleDownPlain
import app.util.isPositive
import app.util.select
import app.util.toDecimal
import app.util.toObservableIo
import app.util.unselect

class ExchangeONEActivity: BaseActivity() {
    private val loadingDialog by lazy { LoadingDialog(this) }
    private val fundAssets = ArrayList<ExchangeAsset>()
    private val spotAssets = ArrayList<ExchangeAsset>()
    private val adapter by lazy { MyAdapter() }
    /**
     * The three totals cover only the checked rows of the current tab. updateSummary rebuilds them
     * from zero, and confirmTransfer reads them, so they are current only after a summary pass.
     */
    private var selectedBtcTotal = AppUtils.bigDecimalZero
    private var selectedOneTotal = AppUtils.bigDecimalZero
    private var selectedFeeTotal = AppUtils.bigDecimalZero
    // Keeps the select-all listener quiet while the box is updated from code
    private var suppressCheckEvents = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exchange_one)
        findViewById<ImageView>(ViewIds.backBtn).setOnClickListener{ onBackClicked(it) }
        findViewById<ImageView>(ViewIds.exchangeAllBtn).setOnClickListener{ onAllAssetsClicked(it) }
        findViewById<TabTextView>(ViewIds.tabSpotAcc).setOnClickListener { onSpotTabClicked(it) }
        findViewById<TabTextView>(ViewIds.tabFundAcc).setOnClickListener { onFundTabClicked(it) }
        findViewById<RecyclerView>(ViewIds.assetList).addItemDecoration(AppUtils.createDivider(this))
        findViewById<RecyclerView>(ViewIds.assetList).adapter = adapter
        findViewById<RecyclerView>(ViewIds.assetList).itemAnimator = null
        findViewById<CheckBox>(ViewIds.checkAll).setOnCheckedChangeListener { button, checked -> onSelectAllChanged(button, checked)}
        findViewById<TextView>(ViewIds.exchangeBtn).setOnClickListener{ onTransferClicked(it) }
        // The isSpot extra defaults to true. Clicking the tab runs switchTab while both lists are
        // still empty, and loadAssets redraws that tab once data arrives.
        if (intent.getBooleanExtra("isSpot", true)) {
            findViewById<TabTextView>(ViewIds.tabSpotAcc).callOnClick()
        } else {
            findViewById<TabTextView>(ViewIds.tabFundAcc).callOnClick()
        }
        // This runs after a tab is selected because the success callback asks isSpotTab which list
        // to show.
        loadAssets()
        adapter.emptyView = EmptyView(this)
    }

    private fun loadAssets() {
        // Results are collected in local lists and copied to the fields only in the success
        // callback, so a failed load leaves spotAssets and fundAssets unchanged. A null result
        // from the data manager simply adds nothing.
        val loadedSpots = ArrayList<ExchangeAsset>()
        val loadedFunds = ArrayList<ExchangeAsset>()
        addDisposable(Single.create<String> {
            val spots = AppUtils.dataManager.getExchangeAssets("SPOT")
            if (spots != null) {
                loadedSpots.addAll(spots)
            }
            val funds = AppUtils.dataManager.getExchangeAssets("FUND")
            if (funds != null) {
                loadedFunds.addAll(funds)
            }
            // The emitted string is ignored by the subscriber; only success or failure matters.
            it.emitSuccessIfActive("suc")
        }.toObservableIo().attachLoading(loadingDialog).subscribe({
            spotAssets.addAll(loadedSpots)
            fundAssets.addAll(loadedFunds)
            switchTab(isSpotTab())
        }, {
            ErrorHandler.showError(it, this)
        }))
    }

    /**
     * The spot tab's selected flag, set by select and unselect in switchTab, is what decides which
     * list is current.
     */
    private fun isSpotTab() = findViewById<TabTextView>(ViewIds.tabSpotAcc).isSelected

    private fun onBackClicked(@Suppress("UNUSED_PARAMETER") sender: View) {
        finish()
    }

    private fun onAllAssetsClicked(@Suppress("UNUSED_PARAMETER") sender: View) {
        AnkoInternals.internalStartActivity(this, ExchangeONEAllActivity::class.java, arrayOf())
    }

    private fun onSpotTabClicked(@Suppress("UNUSED_PARAMETER") sender: View) {
        switchTab(true)
    }

    private fun onFundTabClicked(@Suppress("UNUSED_PARAMETER") sender: View) {
        switchTab(false)
    }

    private fun onSelectAllChanged(@Suppress("UNUSED_PARAMETER") sender: CompoundButton?, isChecked: Boolean) {
        if (suppressCheckEvents) return
        // Only rows in state 0 take the new value; other rows keep their flag. The index matches
        // the adapter position because the adapter holds this same list.
        for ((index, it) in getCurrentAssets().withIndex()) {
            if (isAssetSelectable(it)) {
                it.isChecked = isChecked
                adapter.notifyItemChanged(index)
            }
        }
    }

    private fun onTransferClicked(@Suppress("UNUSED_PARAMETER") sender: View) {
        confirmTransfer()
    }

    private fun switchTab(isSpot: Boolean) {
        if (isSpot) {
            findViewById<TabTextView>(ViewIds.tabSpotAcc).select()
            findViewById<TabTextView>(ViewIds.tabFundAcc).unselect()
        }
        else {
            findViewById<TabTextView>(ViewIds.tabSpotAcc).unselect()
            findViewById<TabTextView>(ViewIds.tabFundAcc).select()
        }
        // The live list is handed to the adapter, so removals in submitTransfer show up after this
        // call rebinds it.
        adapter.setNewData(getCurrentAssets())
        updateSummary()
    }

    @SuppressLint("SetTextI18n")
    private fun updateSummary() {
        selectedBtcTotal = AppUtils.bigDecimalZero
        selectedOneTotal = AppUtils.bigDecimalZero
        selectedFeeTotal = AppUtils.bigDecimalZero
        // An empty list leaves the select-all box unchecked. Example: for rows with states 0, 0
        // and 1 where the first two are checked, allChecked stays true, because the unchecked
        // third row is not selectable.
        var allChecked = getCurrentAssets().isNotEmpty()
        for (it in getCurrentAssets()) {
            if (it.isChecked) {
                // Example: checked rows with btc 0.0001 and 0.0002 give selectedBtcTotal 0.0003,
                // shown at most 8 decimals.
                selectedBtcTotal += it.btc.toDecimal()
                selectedOneTotal += it.one.toDecimal()
                selectedFeeTotal += it.fee.toDecimal()
            }
            else if (isAssetSelectable(it)) {
                allChecked = false
            }
        }
        val checkAll = findViewById<CheckBox>(ViewIds.checkAll)
        checkAll.isEnabled = getCurrentAssets().any { isAssetSelectable(it) }
        findViewById<TextView>(ViewIds.selectedSummary).text = "${getString(R.string.one_exchange_selected)} ${selectedBtcTotal.formatScaleDownPlain(8)} BTC\n${getString(R.string.one_exchange_est)} ${selectedOneTotal.formatScaleDownPlain(8)} ONE"
        // While the flag is set, onSelectAllChanged returns at once, so syncing the box does not
        // rewrite every row.
        suppressCheckEvents = true
        findViewById<CheckBox>(ViewIds.checkAll).isChecked = allChecked
        suppressCheckEvents = false
        // The button is enabled only when the checked rows add up to more than zero ONE.
        findViewById<TextView>(ViewIds.exchangeBtn).isEnabled = selectedOneTotal.isPositive()
    }

    private fun getCurrentAssets(): MutableList<ExchangeAsset> {
        return if (isSpotTab()) {
            spotAssets
        } else {
            fundAssets
        }
    }

    private fun confirmTransfer() {
        // Only selections worth less than 0.0004 BTC may be exchanged
        if (selectedBtcTotal >= "0.0004".toDecimal()) {
            // Example: a selection of 0.0004 or 0.0005 BTC shows this dialog and stops, while
            // 0.0003 goes on to the confirm dialog.
            DialogUtils.showInfoDialog(this, getString(R.string.one_exchange_no), getString(R.string.one_exchange_limit), null)
            return
        }
        // The dialog gets the ONE and fee totals as 8-decimal strings, and only its callback
        // submits.
        ExchangeOneDialog(this, selectedOneTotal.formatScaleDownPlain(8), selectedFeeTotal.formatScaleDownPlain(8)) {
            submitTransfer()
        }.show()
    }

    private fun isAssetSelectable(it: ExchangeAsset): Boolean {
        // State 0 is the only state that can be ticked or counted toward select-all.
        return it.state == 0
    }

    private fun checkAssetState(it: ExchangeAsset): Boolean {
        // States 1, 2 and 3 each show their own toast, and any other nonzero state is refused
        // without a toast.
        when (it.state) {
            1 -> {
                toastError(R.string.one_exchange_err3)
            }
            2 -> {
                toastError(R.string.one_exchange_err4)
            }
            3 -> {
                toastError(R.string.one_exchange_err5)
            }
        }
        return isAssetSelectable(it)
    }

    private fun submitTransfer() {
        val selected = ArrayList<ExchangeAsset>()
        addDisposable(Single.create<String> {
            // The current tab is read again here, when the work runs, so the submitted rows and
            // the account type both follow the tab selected at that moment.
            for (asset in getCurrentAssets()) {
                if (asset.isChecked) {
                    selected.add(asset)
                }
            }
            val assets = JsonArray()
            for (item in selected) {
                val asset = JsonObject()
                // Each entry sends the whole available balance as the amount, with the asset's
                // uuid.
                asset.addProperty("amount", item.available)
                asset.addProperty("asset_uuid", item.uuid)
                assets.add(asset)
            }
            AppUtils.dataManager.submitOneExchange(if (isSpotTab()) "SPOT" else "FUND", assets)
            it.emitSuccessIfActive("")
        }.toObservableIo().attachLoading(loadingDialog).subscribe({
            // Submitted assets are removed from the current list, and switchTab then rebinds it
            // and clears their amounts from the totals.
            for (asset in selected) {
                getCurrentAssets().remove(asset)
            }
            switchTab(isSpotTab())
            toastSuccess(R.string.exchange_suc)
        }, {
            // Session errors are handled first and end the callback.
            if (SessionExpiryHandler.handleAuthError(it)) return@subscribe
            if (it is HttpException) {
                // These server codes map to fixed toasts; some share their messages with
                // checkAssetState. Any other HTTP code falls through to the general handler.
                when (it.errorCode) {
                    54052 -> {
                        toastError(R.string.one_exchange_err6)
                    }
                    50072 -> {
                        toastError(R.string.one_exchange_err1)
                    }
                    50073 -> {
                        toastError(R.string.one_exchange_err2)
                    }
                    50074 -> {
                        toastError(R.string.one_exchange_err3)
                    }
                    50075 -> {
                        toastError(R.string.one_exchange_err4)
                    }
                    50076 -> {
                        toastError(R.string.one_exchange_err5)
                    }
                    else -> {
                        ErrorHandler.handleError(it, this, "")
                    }
                }
                return@subscribe
            }
            ErrorHandler.handleError(it, this, "")
        }))
    }

    /**
     * Binds one row per asset and keeps the asset's isChecked flag in step with its checkbox.
     */
    inner class MyAdapter : BaseAdapter<ExchangeAsset, BaseViewHolder>(R.layout.item_check_asset) {
        override fun convert(helper: BaseViewHolder, item: ExchangeAsset) {
            helper.setText(R.id.assetName, item.symbol)
            helper.setText(R.id.assetBalance, item.available)
            helper.setText(R.id.assetEstONE, item.one)
            val asset = helper.getView<CheckBox>(R.id.assetCheck)
            asset.isEnabled = this@ExchangeONEActivity.isAssetSelectable(item)
            // Ticking an unselectable row shows the state toast and resets the box. The reset runs
            // this listener again with false, which stores false and refreshes the summary.
            asset.setOnCheckedChangeListener { button, checked ->
                if (checked && !this@ExchangeONEActivity.checkAssetState(item)) {
                    asset.isChecked = false
                    return@setOnCheckedChangeListener
                }
                item.isChecked = checked
                this@ExchangeONEActivity.updateSummary()
            }
            asset.isChecked = item.isChecked
            // Tapping anywhere on the row toggles the box, which goes through the same listener.
            helper.itemView.setOnClickListener {
                asset.isChecked = !asset.isChecked
            }
        }
    }
}
