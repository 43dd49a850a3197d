/*
 * Lets the user choose up to four enabled payment-receiving accounts and hands the choice back to
 * the calling screen. The incoming "payment" extra is parsed into account ids. When the list
 * loads, rows with those ids start switched on. Switch clicks update selectedPositions, which is
 * capped at four. On finish, saveSelection rebuilds the "paymentMethodId-id" string, joined by
 * '%', from selectedPositions and adapter.data, and sets it as the result together with the full
 * loaded list. selectedPositions holds indices into adapter.data, so it is cleared and rebuilt
 * each time new data is converted.
 */
package com.jaltano.ui.merchants

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Switch
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.AppUtils
import app.util.formatGroupedSpaces
import app.util.getStringExtraOrEmpty
import app.util.ErrorHandler
import app.util.emitErrorIfActive
import app.util.suc
import app.util.toObservableIo
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.activity.BaseActivity
import com.jaltano.adapter.BaseAdapter
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.OTCMerchantsGatherType
import com.jaltano.otc.Constants
import com.jaltano.otc.IOTCGather
import com.jaltano.view.EmptyView
import io.reactivex.Single
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_merchants_select_gather_type.*

class MerchantsSelectGatherTypeActivity : BaseActivity() {
    private var loadingDialog: LoadingDialog? = null
    private var isLoading = false
    // Adapter positions of the switched-on rows. Preloaded rows come first in list order, and
    // later picks follow in click order. saveSelection writes them out in this order.
    private val selectedPositions = arrayListOf<Int>()
    private lateinit var adapter: GatherTypeAdapter
    private var selectedPayment = ""
    private var gatherList: List<IOTCGather> = arrayListOf()
    // Ids parsed from the incoming extra. They are never cleared, so every reload switches the
    // same accounts back on.
    private val selectedTypeIds = mutableListOf<String>()


    override fun finish() {
        // Runs before super.finish so the result intent is set before the activity closes.
        saveSelection()
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_merchants_select_gather_type)
        loadingDialog = LoadingDialog(this)
        loadingDialog?.setCanceledOnTouchOutside(false)
        selectedPayment = intent.getStringExtraOrEmpty("payment")
        // Incoming selection: entries "paymentMethodId-id" joined by '%'
        if (!selectedPayment.isBlank()) {
            val selectedPayments = selectedPayment.split("%")
            selectedPayments.forEach {
                // For example, "1-abc%3-def" splits into "1-abc" and "3-def". data.last() keeps
                // the part after the final dash, giving ids abc and def.
                val data = it.split("-")
                selectedTypeIds.add(data.last())
            }
        }
        backButton.setOnClickListener {
            finish()
        }
        swipeRefresh.setOnRefreshListener {
            loadGatherTypes()
        }
        adapter = GatherTypeAdapter()
        adapter.bindToRecyclerView(recyclerView)
        val emptyView = EmptyView.Builder(this).apply {
            withMessage(getString(R.string.str_have_no_data))
            withButtonClickListener { loadGatherTypes() }
        }.build()
        adapter.emptyView = emptyView
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.switchGatherType) {
                // By the time this runs, the switch has already toggled. A row counts as
                // deselected only if it was recorded as selected and the switch now reads off.
                if (selectedPositions.contains(position) &&
                        !view.findViewById<Switch>(R.id.switchGatherType).isChecked) {
                    adapter.data[position].isSelect = false
                    selectedPositions.remove(position)
                    return@setOnItemChildClickListener
                }
                if (!selectedPositions.contains(position) &&
                        view.findViewById<Switch>(R.id.switchGatherType).isChecked) {
                    // At most four payment methods may be selected
                    if (selectedPositions.size < 4) {
                        adapter.data[position].isSelect = view.findViewById<Switch>(R.id.switchGatherType).isChecked
                        selectedPositions.add(position)
                    } else {
                        // A fifth pick is undone by forcing the switch back off, so the view
                        // matches selectedPositions.
                        view.findViewById<Switch>(R.id.switchGatherType).isChecked = false
                        toastError(R.string.otc_merchants_select_four_gather_type)
                    }
                }
            }
        }
        // Posting delays the first load until swipeRefresh is attached, so its refreshing
        // indicator can be shown.
        swipeRefresh.post { loadGatherTypes() }
    }

    private fun loadGatherTypes() {
        // Stops pull-to-refresh and the empty-view button from starting overlapping loads.
        if (isLoading) return
        // A null list from the data manager becomes an error, which the error callback passes to
        // ErrorHandler.
        addDisposable(Single.create<List<IOTCGather>> { emitter ->
            AppUtils.dataManager.getOtcGatherList()?.let {
                emitter.suc(it)
            } ?: emitter.emitErrorIfActive(IllegalStateException("OTC gather list unavailable"))
        }.toObservableIo()
                .doOnSubscribe {
                    isLoading = true
                    if (!swipeRefresh.isRefreshing) {
                        swipeRefresh.isRefreshing = true
                    }
                }
                .doFinally {
                    // doFinally runs after both success and error, so the spinner and the guard
                    // are always reset.
                    swipeRefresh.isRefreshing = false
                    isLoading = false
                }
                .subscribe({
                    // Keeps the unfiltered list, including accounts that are off, because
                    // saveSelection returns it as "paymentList".
                    gatherList = it
                    adapter.setNewData(toMerchantsGatherTypes(it))
                }, {
                    ErrorHandler.showError(it, this)
                }))
    }

    private fun toMerchantsGatherTypes(paymentMethodAccountList: List<IOTCGather>): List<OTCMerchantsGatherType> {
        // Old positions belonged to the previous data, so they are dropped before new indices are
        // computed.
        selectedPositions.clear()
        val paymentMethodAccounts: MutableList<OTCMerchantsGatherType> = mutableListOf()
        // Only accounts whose isOn is true become rows. An index here is therefore also the
        // adapter position.
        val filterPaymentMethods = paymentMethodAccountList.filter {
            it.isOn == true
        }
        filterPaymentMethods.forEachIndexed { index, gather ->
            paymentMethodAccounts.add(OTCMerchantsGatherType(
                    gather.id,
                    gather.paymentMethodId,
                    gather.accountId,
                    gather.isDefault,
                    gather.isOn,
                    gather.bank,
                    gather.bankExt,
                    gather.accountName,
                    gather.picture,
                    selectedTypeIds.contains(gather.id),
                    gather.taxNum
            ))
            // Example: the filtered accounts are [A, B, C] and selectedTypeIds is {C}. Row 2 is
            // created with its select flag set, and 2 is added to selectedPositions.
            if (selectedTypeIds.contains(gather.id)) {
                selectedPositions.add(index)
            }
        }
        return paymentMethodAccounts
    }

    private fun saveSelection() {
        // The incoming value is discarded and rebuilt from the current switches. With nothing
        // selected, the result is an empty string.
        if (selectedPayment.isNotEmpty()) {
            selectedPayment = ""
        }
        for ((index, selectedPosition) in selectedPositions.withIndex()) {
            // The '%' separator goes after every entry except the last. Example: positions [2, 0]
            // give "p2-id2%p0-id0", built from row 2 then row 0.
            selectedPayment += if (index < selectedPositions.size - 1) {
                "${adapter.data[selectedPosition].paymentMethodId}-${adapter.data[selectedPosition].id}%"
            } else {
                "${adapter.data[selectedPosition].paymentMethodId}-${adapter.data[selectedPosition].id}"
            }
        }
        val intent = Intent()
        intent.putExtra("payment", selectedPayment)
        // Returns the whole loaded list, not only the selected accounts.
        intent.putExtra("paymentList", gatherList as Serializable)
        setResult(Activity.RESULT_OK, intent)
    }

    private class GatherTypeAdapter : BaseAdapter<OTCMerchantsGatherType, BaseViewHolder>(R.layout.view_merchants_select_gather_type) {
        override fun convert(helper: BaseViewHolder, item: OTCMerchantsGatherType) {
            // Rows with on set to false bind nothing. The filter in toMerchantsGatherTypes already
            // excludes such rows from the data.
            if (item.on) {
                when (item.paymentMethodId) {
                    Constants.OTCPaymentType.BANK.value -> {
                        helper.setImageResource(R.id.gatherTypeIma, R.drawable.ic_payment_bank)
                        helper.setText(R.id.gatherTypeTv, R.string.otc_trade_pay_bank)
                        // Bank account numbers are shown space-grouped. Alipay and WeChat show
                        // accountId unchanged, and PIX shows taxNum instead.
                        helper.setText(R.id.gatherTypeNum, item.accountId.formatGroupedSpaces())
                    }
                    Constants.OTCPaymentType.ALIPAY.value -> {
                        helper.setImageResource(R.id.gatherTypeIma, R.drawable.ic_payment_alipay)
                        helper.setText(R.id.gatherTypeTv, R.string.otc_trade_pay_alipay)
                        helper.setText(R.id.gatherTypeNum, item.accountId)
                    }
                    Constants.OTCPaymentType.WECHAT.value -> {
                        helper.setImageResource(R.id.gatherTypeIma, R.drawable.ic_payment_wechat)
                        helper.setText(R.id.gatherTypeTv, R.string.wechat)
                        helper.setText(R.id.gatherTypeNum, item.accountId)
                    }
                    Constants.OTCPaymentType.PIX.value -> {
                        helper.setImageResource(R.id.gatherTypeIma, R.drawable.ic_gather_pix)
                        helper.setText(R.id.gatherTypeTv, R.string.otc_gather_payment_pix)
                        helper.setText(R.id.gatherTypeNum, item.taxNum)
                    }
                }
                // The switch is reset from the item on every bind, so a recycled view does not
                // keep another row's state. addOnClickListener sends switch clicks to the
                // activity's item-child listener.
                helper.getView<Switch>(R.id.switchGatherType).isChecked = item.isSelect
                helper.addOnClickListener(R.id.switchGatherType)
            }
        }
    }

}
