/*
 * Shows a symbol and a name in two text views inside an inflated tab layout. Selection is pushed
 * onto both texts and toggles an indicator view, and every child is reached through a small per-id
 * cache.
 */
package com.jaltano.ui

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.IdRes
import bigone.api.R.id as ViewIds
import app.util.inflateFromView
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView

class OTCOneTradeTabView(context: Context) : FrameLayout(context) {

    private val viewCache: MutableMap<Int, View?> = mutableMapOf()

    init {
        addView(inflateFromView(R.layout.view_one_trade_tab_item))
    }

    fun setSymbolAndName(symbol: String, name: String) {
        (getChildView(id = ViewIds.symbolTv) as DittoTextView).setText(symbol)
        (getChildView(id = ViewIds.nameTv) as DittoTextView).setText(name)
    }

    override fun dispatchSetSelected(selected: Boolean) {
        super.dispatchSetSelected(selected)
        (getChildView(id = ViewIds.symbolTv) as DittoTextView).isSelected = selected
        (getChildView(id = ViewIds.nameTv) as DittoTextView).isSelected = selected
        // The layout must contain the indicator, or the !! throws. INVISIBLE rather than GONE
        // keeps its space, so the tab does not shift as selection changes.
        getChildView(id = ViewIds.indicator)!!.visibility = if (selected) View.VISIBLE else View.INVISIBLE
    }

    // Looks up a child view once and keeps it for later calls
    private fun getChildView(@IdRes id: Int): View? {
        // Kotlin's getOrPut treats a stored null as absent, so an id that finds no view is looked
        // up again on each call.
        return viewCache.getOrPut(key = id) {
            findViewById(id)
        }
    }
}
