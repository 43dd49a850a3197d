/*
 * Builds a bottom sheet with one inflated row for each distinct asset symbol found in the OTC
 * markets, and reports the tapped row to selectListener before dismissing. onCreate first collects
 * the symbols in first-seen order. It then pairs each symbol with the first matching entry in
 * logoList for its image and name, and the row whose symbol equals tokenType shows the selected
 * icon. The cancel button dismisses without calling the listener, and the window is pinned to the
 * bottom at full width.
 */
package app.dialog2

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.ViewUtils
import bigone.api.R
import com.jaltano.model.OTCMarkets
import com.jaltano.model.OTCMerchantsLogo

class AssetSelectDialog(
    context: Context,
    private val tokenType: String,
    private val logoList: ArrayList<OTCMerchantsLogo>,
    private val otcMarkets: List<OTCMarkets>,
    private var selectListener: ((OTCMerchantsLogo) -> Unit)?
) :
    Dialog(
        context,
        R.style.PXNFormDialogTheme
    ) {
    private val symbols: MutableList<String> = ArrayList()
    private var selectedLogo: OTCMerchantsLogo? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_otc_asset_select)
        // Removes duplicate symbols while keeping first-seen order, so markets BTC, ETH, BTC give
        // rows BTC then ETH.
        otcMarkets.forEach {
            if (!symbols.contains(it.assetSymbol)) {
                symbols.add(it.assetSymbol)
            }
        }
        symbols.forEach { symbol ->
            val logo = logoList.firstOrNull { logo -> logo.symbol == symbol }
            val logoLayout = findViewById<LinearLayout>(ViewIds.assetSelectContainer)
            val layout = layoutInflater.inflate(R.layout.item_otc_asset_select, null, false)
            with(layout) {
                val imageView = layout.findViewById<ImageView>(ViewIds.assetSymbolIma)
                // Every market symbol needs an entry in logoList with the same symbol; without
                // one, logo is null and the !! throws.
                val whiteLogo = logo!!.logoWhitet
                val defaultLogo = logo.logoDefault
                ViewUtils.loadImage(
                    imageView,
                    AppUtils.selectThemePath(defaultLogo, whiteLogo)
                )

                layout.findViewById<TextView>(ViewIds.assetSymbolText).text = symbol
                layout.findViewById<TextView>(ViewIds.assetNameText).text = logo.name
                layout.findViewById<ImageView>(ViewIds.assetSelectedIcon).visibility =
                    if (tokenType == symbol) View.VISIBLE else View.GONE
                // The listener gets a new OTCMerchantsLogo built from the row's shown symbol and
                // name plus the two logo paths, not the logoList entry itself.
                setOnClickListener {
                    selectedLogo = OTCMerchantsLogo(
                        layout.findViewById<TextView>(ViewIds.assetSymbolText).text.toString(),
                        defaultLogo,
                        whiteLogo,
                        layout.findViewById<TextView>(ViewIds.assetNameText).text.toString()
                    )
                    selectListener?.invoke(selectedLogo!!)
                    dismiss()
                }
                logoLayout.addView(layout)
            }
        }

        findViewById<TextView>(ViewIds.assetSelectCancel).setOnClickListener { dismiss() }

        window?.let {
            it.setGravity(Gravity.BOTTOM)
            val lps = it.attributes
            lps.width = ViewGroup.LayoutParams.MATCH_PARENT
            lps.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.attributes = lps
        }
    }
}
