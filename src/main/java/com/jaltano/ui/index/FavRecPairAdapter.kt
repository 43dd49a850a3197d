/*
 * Binds recommended market pairs, each with a checkbox, and tracks the selected pairs by uuid in
 * an insertion-ordered set. `setNewData` selects every pair in the new list. `toggleSelection`
 * flips one pair by position and rebinds all rows, and `convert` reads the set to check or uncheck
 * each box.
 */
package com.jaltano.ui.index

import android.annotation.SuppressLint
import android.widget.CheckBox
import android.widget.TextView
import bigone.api.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.model.MyAssetPair
import app.util.AppUtils
import app.util.formatWithScale
import app.util.getTickerChangeText
import app.util.isPositiveValue
import app.util.toDecimal
import app.util.toPercentText
import app.util.applyTextColor

class FavRecPairAdapter : BaseQuickAdapter<MyAssetPair, BaseViewHolder>(R.layout.row_recommend_market) {
    private val selectedUuids = linkedSetOf<String>()

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: MyAssetPair) {
        helper.setText(R.id.baseNameTv, item.baseName)
        helper.setText(R.id.quoteNameTv, "/" + item.quoteName)
        // A null or blank close price shows "- -" instead of a number formatted to the quote
        // scale.
        val price = item.ticker.close?.takeIf { it.isNotBlank() }?.let { close ->
            close.formatWithScale(item.quoteScale)
        } ?: "- -"
        helper.setText(R.id.priceTv, price)
        val ticker = item.ticker
        val changeText = ticker.getTickerChangeText()
        (helper.getView(R.id.changeTv) as TextView).apply {
            text = changeText.toPercentText(withSign = true)
            // The text color follows the sign of the formatted change value.
            applyTextColor(AppUtils.getThemeColor(changeText.formatWithScale().toDecimal().isPositiveValue(true)))
        }
        helper.getView<CheckBox>(R.id.favCheck).isChecked = selectedUuids.contains(item.uuid)
    }

    /**
     * Returns the set itself rather than a snapshot, so it reflects later toggles.
     */
    fun getSelectedUuids(): Set<String> = selectedUuids

    fun toggleSelection(position: Int) {
        // The position must be a valid index into the current data.
        val uuid = getData()[position].uuid
        if (selectedUuids.contains(uuid)) {
            selectedUuids.remove(uuid)
        } else {
            selectedUuids.add(uuid)
        }
        notifyDataSetChanged()
    }

    override fun setNewData(data: MutableList<MyAssetPair>?) {
        super.setNewData(data)
        // The old selection is cleared first, so a null list leaves nothing selected.
        selectedUuids.clear()
        data?.forEach { selectedUuids.add(it.uuid) }
    }
}
