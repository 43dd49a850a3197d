/*
 * Binds search results with no letter header and no logo, highlighting the keyword where it begins
 * the symbol or, failing that, the name. setKeyword stores the keyword and redraws every bound
 * row.
 */
package com.jaltano.ui.wallet

import android.view.View
import app.util.setGone
import app.util.startsWithIgnoreCase
import app.util.highlightTextSpanned
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.adapter.BaseAdapter
import com.jaltano.model.Asset

class AccountListSearchAdapter : BaseAdapter<Asset, BaseViewHolder>(R.layout.view_account_list_sort_item) {

    private var keyword: String = ""

    fun setKeyword(inputStr: String) {
        keyword = inputStr
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, data: Asset) {
        helper.getView<View>(R.id.tag).setGone()
        helper.getView<View>(R.id.assetLogo).setGone()
        helper.setText(R.id.assetSymbol, data.symbol)
        helper.setText(R.id.assetName, data.name)
        // Plain text is set first so a recycled row never keeps an old highlight. Only one field
        // is highlighted, and the symbol wins when both match.
        if (data.symbol.startsWithIgnoreCase(keyword)) {
            helper.setText(R.id.assetSymbol, data.symbol.highlightTextSpanned(keyword))
        } else if (data.name.startsWithIgnoreCase(keyword)) {
            helper.setText(R.id.assetName, data.name.highlightTextSpanned(keyword))
        }
    }

}
