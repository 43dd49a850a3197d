/*
 * A tab item that inflates its row layout into itself and passes its selected state down to the
 * label and the underline indicator.
 */
package com.jaltano.ui

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import bigone.api.R.id as ViewIds

class OTCCoinTabView constructor(context: Context) : FrameLayout(context) {
	init {
		// Inflating with a null root drops the layout's own root layout_* values; addView gives
		// the child default FrameLayout params.
		addView(View.inflate(context, R.layout.row_otc_ads_tab_item, null))
	}

	/**
	 * Runs when setSelected is called on this view. The indicator uses INVISIBLE rather than GONE
	 * so the tab's size does not change.
	 */
	override fun dispatchSetSelected(selected: Boolean) {
		super.dispatchSetSelected(selected)
		(ViewIds.tabText.child() as DittoTextView).isSelected = selected
		(ViewIds.tabIndicator.child() as View).visibility = if (selected) View.VISIBLE else View.INVISIBLE
	}

	fun setText(resId: Int) {
		(ViewIds.tabText.child() as DittoTextView).setText(resId)
	}

	fun setText(text: String) {
		(ViewIds.tabText.child() as DittoTextView).text = text
	}

	/**
	 * Caches the views found for each id; only views that were found are stored.
	 */
	private val viewCache = mutableMapOf<Int, View?>()

	// Looks up a child view by id, caching views once found
	fun Int.child(): View? {

		return (viewCache[this] ?: findViewById<View>(this)?.also { viewCache[this] = it })

	}

}
