/*
 * Binds each fiat-currency entry to a list row with its icon and symbol, marking the row that
 * matches the constructor's currency.
 */
package com.jaltano.ui.trade

import android.view.View
import android.widget.ImageView
import app.util.GlideUtils
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.adapter.BaseAdapter
import com.jaltano.model.VisaCurrencies

class OTCVisaSelectFiatsAdapter(private val currency: String) :
    BaseAdapter<VisaCurrencies.Fiats, BaseViewHolder>(R.layout.view_otc_visa_select_currency) {

    override fun convert(helper: BaseViewHolder, item: VisaCurrencies.Fiats) = helper.run {
        GlideUtils.loadCoinImage(mContext, getView(R.id.iconIma), item.path)
        setText(R.id.currencyTv, item.symbol)
        // Exact, case-sensitive match against currency: only matching rows show the check mark,
        // and the rest use GONE.
        getView<ImageView>(R.id.checkedIma).visibility = if (currency == item.symbol) View.VISIBLE else View.GONE
    }

}
