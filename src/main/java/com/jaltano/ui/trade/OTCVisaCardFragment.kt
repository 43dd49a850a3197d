/*
 * Hosts the buy and sell Visa card trade pages in one container, switched by two text views that
 * act as tabs. onViewCreated starts on buy and wires the clicks. Each click shows one page, hides
 * the other, and restyles the tabs with the selected one at 20f and the other at 16f. onVisible
 * re-adds both pages and shows the one whose tab is selected.
 */
package com.jaltano.ui.trade

import android.os.Bundle
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.fragment.AbsFragment

class OTCVisaCardFragment : AbsFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_otc_visa_card
    }

    /**
     * Created once with the fragment and reused each time onVisible rebuilds the container.
     */
    private val buyFragment = OTCVisaCardTradeFragment.newInstance("buy")
    private val sellFragment = OTCVisaCardTradeFragment.newInstance("sell")

    override fun onVisible() {
        super.onVisible()
        // Both trade pages share one container; the page of the selected tab is shown
        val sellSelected = view?.findViewById<DittoTextView>(R.id.trade_sell_view)?.isSelected == true
        // replace first removes the fragments already in the container, so repeated onVisible
        // calls do not stack copies of either page.
        with(getChildFragmentManager().beginTransaction()) {
            replace(R.id.framelayout, buyFragment)
            add(R.id.framelayout, sellFragment)
            if (sellSelected) {
                hide(buyFragment).show(sellFragment).commit()
            } else {
                show(buyFragment).hide(sellFragment).commit()
            }
        }
    }

    /**
     * Selection is set here before any click; text sizes are left to the layout until the first
     * tab click.
     */
    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<DittoTextView>(R.id.trade_buy_view).isSelected = true
        requireView().findViewById<DittoTextView>(R.id.trade_sell_view).isSelected = false

        requireView().findViewById<DittoTextView>(R.id.trade_buy_view).setOnClickListener {
            with(getChildFragmentManager().beginTransaction()) {
                show(buyFragment).hide(sellFragment).commit()
            }
            with(requireView().findViewById<DittoTextView>(R.id.trade_buy_view)) {
                textSize = 20f
                isSelected = true
            }
            with(requireView().findViewById<DittoTextView>(R.id.trade_sell_view)) {
                textSize = 16f
                isSelected = false
            }
        }

        requireView().findViewById<DittoTextView>(R.id.trade_sell_view).setOnClickListener {
            with(getChildFragmentManager().beginTransaction()) {
                hide(buyFragment).show(sellFragment).commit()
            }

            with(requireView().findViewById<DittoTextView>(R.id.trade_buy_view)) {
                textSize = 16f
                isSelected = false
            }
            with(requireView().findViewById<DittoTextView>(R.id.trade_sell_view)) {
                textSize = 20f
                isSelected = true
            }
        }
    }
}
