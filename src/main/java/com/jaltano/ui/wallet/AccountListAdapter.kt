/*
 * Binds asset rows so that a letter header appears above the first asset of each starting letter,
 * taken from the first character of the symbol after lanToUpper. The grouping relies on the data
 * being ordered by that letter.
 */
package com.jaltano.ui.wallet

import android.view.View
import android.widget.ImageView
import app.util.getDefaultLogoUrl
import app.util.lanToUpper
import app.util.loadCoinIcon
import app.util.setGone
import app.util.setVisible
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.adapter.BaseAdapter
import com.jaltano.model.Asset

class AccountListAdapter : BaseAdapter<Asset, BaseViewHolder>(R.layout.view_account_list_sort_item) {

    private fun Asset.letterCode(): Int = symbol.lanToUpper()[0].code

    override fun convert(helper: BaseViewHolder, item: Asset) {
        // The letter header is shown only on the first item of its letter group
        if (helper.adapterPosition - 1 == findSectionPosition(item.letterCode())) {
            helper.getView<View>(R.id.tag).setVisible()
            helper.setText(R.id.tag, item.letters)
        } else {
            helper.getView<View>(R.id.tag).setGone()
        }
        helper.getView<ImageView>(R.id.assetLogo).loadCoinIcon(item.logo.getDefaultLogoUrl())
        helper.setText(R.id.assetSymbol, item.symbol)
        helper.setText(R.id.assetName, item.name)
    }

    /**
     * Scans the data linearly and returns the first index whose symbol starts with letterCode, or
     * -1 when no symbol does.
     */
    fun findSectionPosition(letterCode: Int): Int {
        for (i in 0 until data.size) {
            val item = data[i]
            if (item.symbol.lanToUpper()[0].code == letterCode) {
                return i
            }
        }
        return -1
    }

}
