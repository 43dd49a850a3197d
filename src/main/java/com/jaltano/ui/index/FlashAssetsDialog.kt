/*
 * Shows a bottom dialog listing flash-exchange assets, sorted by estimated BTC value and narrowed
 * by a search prefix, and returns the tapped asset to the caller. onCreate picks the selected
 * symbol and the symbol to hide from the reversed flag. It then wires the search box so each text
 * change stores the query and rebuilds the list, and finally builds the list once. refreshList
 * always starts from the full constructor list, so successive searches never narrow an
 * already-filtered result. Tapping a row invokes callback first and then dismisses the dialog.
 */
package com.jaltano.ui.index

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R.id as ViewIds
import app.util.addTextChangedCallback
import app.util.AppUtils.dpToPxInt
import app.util.formatScaleDownPlain
import app.util.AppUtils.getListDecoration
import app.util.isValidAmount
import app.util.loadCoinIcon
import app.util.setBottomWindow
import app.util.setInvisible
import app.util.setVisible
import app.util.startsWithIgnoreCase
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.activity.BaseActivity
import com.jaltano.adapter.BaseAdapter
import com.jaltano.app.FiatPrice
import com.jaltano.app.render
import com.jaltano.model.FlashAsset
import com.jaltano.view.EmptyView

class FlashAssetsDialog(
    private val act: BaseActivity,
    private val reversed: Boolean,
    private val fromAsset: String,
    private val toAsset: String,
    private val assets: List<FlashAsset>,
    private val callback: (FlashAsset) -> Unit
) : Dialog(act, R.style.PXNFormDialogTheme) {
    /**
     * The empty view shows whenever the search or the exclusion leaves no rows.
     */
    private val adapter by lazy { MyAdapter().apply { setEmptyView(EmptyView(act)) } }

    private var query = ""

    /**
     * Assigned in onCreate before the first refreshList; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cur: String

    private lateinit var excludeSymbol: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_flash_assets)
        window?.setBottomWindow()
        findViewById<EditText>(ViewIds.searchEt).addTextChangedCallback {
            query = it
            refreshList()
        }
        findViewById<TextView>(ViewIds.cancelTv).setOnClickListener { onCancelClick(it) }
        // Example: with reversed true, fromAsset "A" and toAsset "B", row "A" gets the check mark
        // and "B" is left out of the list.
        cur = if (reversed) fromAsset else toAsset
        excludeSymbol = if (reversed) toAsset else fromAsset
        val rvAssets = findViewById<RecyclerView>(ViewIds.assetListRv)
        rvAssets.adapter = adapter
        rvAssets.addItemDecoration(getListDecoration(act))
        // Counts the unfiltered list: six or more assets fix the list at 290dp, fewer let it wrap
        // its content.
        rvAssets.layoutParams.height = if (assets.size >= 6) dpToPxInt(290) else ViewGroup.LayoutParams.WRAP_CONTENT
        refreshList()
    }

    private fun refreshList() {
        // Sorting happens before filtering, so the matching rows keep their descending estBtc
        // order.
        adapter.setNewData(assets.sortedWith(EstBtcComparator()).filter { it.symbol != excludeSymbol && it.symbol.startsWithIgnoreCase(query) })
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    inner class MyAdapter : BaseAdapter<FlashAsset, BaseViewHolder>(R.layout.item_flash_asset) {
        override fun convert(holder: BaseViewHolder, item: FlashAsset) {
            val assetIcon: ImageView = holder.getView(R.id.assetIcon)
            assetIcon.loadCoinIcon(item.icon)
            holder.setText(R.id.assetName, item.symbol)
            val assetBalanceLayout: View = holder.getView(R.id.assetBalanceLayout)
            // The balance block shows only for a non-null balance that passes isValidAmount;
            // otherwise it is made invisible, not removed.
            val balance = item.balance?.takeIf { it.isValidAmount() }
            if (balance != null) {
                assetBalanceLayout.setVisible()
                holder.setText(R.id.assetBalance, balance.formatScaleDownPlain(8))
                val balanceFiat = holder.getView<TextView>(R.id.assetFiat)
                // A missing estBtc counts as "0". When getInBtc returns null, the fiat view shows the
                // placeholder.
                FiatPrice.getInBtc(item.estBtc ?: "0")?.let { balanceFiat.render(it) } ?: balanceFiat.setText(R.string.hold_long)
            } else assetBalanceLayout.setInvisible()
            val assetCheck: View = holder.getView(R.id.assetCheck)
            // Marks only the row whose symbol equals the current selection.
            if (item.symbol == cur) assetCheck.setVisible() else assetCheck.setInvisible()
            holder.itemView.setOnClickListener {
                callback(item)
                dismiss()
            }
        }
    }
}
