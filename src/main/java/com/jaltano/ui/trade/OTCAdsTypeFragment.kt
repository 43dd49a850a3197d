/*
 * Shows one OTC ads type as a row of asset tabs over a pager of OTCAdsFragment pages.
 * onViewCreated groups the markets from the arguments by currency symbol, then setCurrencySymbol
 * chooses a currency's asset list and builds the pager. A filter popup writes the chosen option to
 * the companion's filterType, and Apply rebuilds the pager so that new pages receive it. alphaView
 * is shown when the popup opens and hidden again when it is dismissed.
 */
package com.jaltano.ui.trade

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import bigone.api.R
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.OTCMarkets
import com.jaltano.ui.OTCCoinTabView
import kotlinx.android.synthetic.main.fragment_otc_ads_type.*
import kotlinx.android.synthetic.main.view_otc_filter_popupwindow.view.*
import app.util.inflateLayout
import app.util.setGone
import app.util.AppUtils.uncheckedCast
import java.io.Serializable

class OTCAdsTypeFragment : AbsFragment() {

    /**
     * Both filter fields live in the companion, so every instance of this fragment reads and
     * writes the same values.
     */
    companion object {
        /**
         * 筛选类型
         */
        var filterType = ""
        private var filterSubType = ""

        /**
         * onViewCreated reads back the "ads_type" and "markets" keys, and the list's runtime class
         * must be Serializable for the cast to succeed.
         */
        fun newInstance(type: String, marketsList: List<OTCMarkets>): OTCAdsTypeFragment {
            val fragment = OTCAdsTypeFragment()
            fragment.arguments = Bundle().also {
                it.putString("ads_type", type)
                it.putSerializable("markets", marketsList as Serializable)
            }
            return fragment
        }
    }

    /**
     * Holds the page most recently made by getItem, which may be a neighbouring page built ahead
     * of time rather than the visible one.
     */
    private lateinit var otcAdsFragment: OTCAdsFragment
    private var adsType = ""
    // 计价货币
    private var currencySymbol = ""
    // 资产列表
    private var assetSymbols: List<String> = mutableListOf()
    /**
     * Currency symbols in first-seen order, without duplicates; for example, markets BTC/CNY,
     * ETH/CNY and BTC/BRL give [CNY, BRL].
     */
    private val currencySymbols = mutableListOf<String>()
    /**
     * Maps each currency to its assets in market order; for the example above, CNY maps to [BTC,
     * ETH] and BRL maps to [BTC].
     */
    private val assetSymbolsByCurrency = mutableMapOf<String, List<String>>()
    private lateinit var marketsList: List<OTCMarkets>

    /**
     * The currency must already be a key of assetSymbolsByCurrency, or the !! throws; this also
     * resets the shared filterType, to "4" for BRL and to empty for any other currency, before the
     * pager is rebuilt.
     */
    fun setCurrencySymbol(currencySymbol: String) {
        this.currencySymbol = currencySymbol
        assetSymbols = assetSymbolsByCurrency[currencySymbol]!!
        filterType = if (this.currencySymbol == "BRL") "4" else ""
        setupViewPager()
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_otc_ads_type
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws if the fragment was created without the "ads_type" argument.
        adsType = requireArguments().getString("ads_type")!!

        // 获取交易市场数据
        marketsList = uncheckedCast(requireArguments().getSerializable("markets"))

        // 获得计价货币集合
        marketsList.forEachIndexed { _, markets ->
            if (!currencySymbols.contains(markets.currencySymbol)) {
                currencySymbols.add(markets.currencySymbol)
            }
        }

        // 交易对组成的交易资产对，key为计价货币
        currencySymbols.forEachIndexed { _, currencySymbol ->
            val list = mutableListOf<String>()
            marketsList.forEachIndexed { _, markets ->
                if (markets.currencySymbol == currencySymbol) {
                    list.add(markets.assetSymbol)
                }
            }
            assetSymbolsByCurrency[currencySymbol] = list
        }

        // Must run after the grouping above, because it reads the map; CNY is the default currency
        // shown.
        setCurrencySymbol("CNY")

        filter.setOnClickListener {
            onFilterClick()
        }

    }

    private fun onFilterClick() {
        showFilterPopup()
        alphaView.visibility = View.VISIBLE
    }

    /**
     * A fresh adapter is set on each call, so every page is created again and reads the current
     * filterType.
     */
    private fun setupViewPager() {
        viewPager.adapter = object : androidx.fragment.app.FragmentStatePagerAdapter(getChildFragmentManager()) {
            override fun getItem(position: Int): Fragment {
                otcAdsFragment = OTCAdsFragment.newInstance(assetSymbols[position], adsType, filterType, currencySymbol)
                return otcAdsFragment
            }

            override fun getCount(): Int {
                return assetSymbols.size
            }

        }

        tabLayout.setupWithViewPager(viewPager)
        // setupWithViewPager has made one tab per adapter page, so each index here has a tab; if
        // context is null, the tab gets no custom view.
        assetSymbols.forEachIndexed { index, symbol ->
            tabLayout.getTabAt(index)!!.setCustomView(
                context?.let {
                    OTCCoinTabView(it).apply {
                        setText(symbol)
                    }
                }
            )
        }
    }



    /**
     * 交易资产筛选
     */
    private fun showFilterPopup() {
        // A new popup is built on each click, and its selected option is restored from filterType.
        val popupWindow = PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val popContentView = inflateLayout(parentAct, R.layout.view_otc_filter_popupwindow).also {
            // The brlCpf option and llBank are shown in place of each other, according to whether
            // the currency is BRL.
            if (currencySymbol == "BRL") {
                it.brlCpf.visibility = View.VISIBLE
                it.llBank.visibility = View.GONE
            } else {
                it.brlCpf.visibility = View.GONE
                it.llBank.visibility = View.VISIBLE
            }
            // A filterType outside "" to "4" leaves no option selected.
            when (filterType) {
                "" -> {
                    clearFilterSelection(it)
                    it.all.isSelected = true
                }
                "1" -> {
                    clearFilterSelection(it)
                    it.filterOne.isSelected = true
                    filterType = "1"
                }
                "2" -> {
                    clearFilterSelection(it)
                    it.filterTwo.isSelected = true
                    filterType = "2"
                }
                "3" -> {
                    clearFilterSelection(it)
                    it.filterThree.isSelected = true
                    filterType = "3"
                }
                "4" -> {
                    it.brlCpf.isSelected = true
                    filterType = "4"
                }
            }

            it.all.setOnClickListener { sit ->
                onSelectAll(it, sit)
            }
            it.brlCpf.setOnClickListener { sit ->
                onSelectFour(it, sit)
            }
            it.filterThree.setOnClickListener { sit ->
                onSelectThree(it, sit)
            }
            it.filterTwo.setOnClickListener { sit ->
                onSelectTwo(it, sit)
            }
            it.filterOne.setOnClickListener { sit ->
                onSelectOne(it, sit)
            }
            it.reset.setOnClickListener { sit ->
                onResetFilter(it, sit)
            }
            it.apply.setOnClickListener {
                onApplyFilter(popupWindow)
            }
        }
        popupWindow.contentView = popContentView
        // Focusable and outside-touchable, together with a background drawable, let a tap outside
        // the popup dismiss it, which in turn hides alphaView.
        popupWindow.isFocusable = true // 设置PopupWindow可获得焦点
        popupWindow.isOutsideTouchable = true
        popupWindow.setBackgroundDrawable(ColorDrawable())
        popupWindow.setOnDismissListener {
            restoreAlphaView()
        }
        popupWindow.showAsDropDown(tabLayout, 0, 0, Gravity.BOTTOM)
    }

    /**
     * Each select handler writes filterType at once, but pages only use it after Apply; if the
     * popup is dismissed without Apply, the next popup still shows the changed choice.
     */
    private fun onSelectAll(view: View, sit: View?) {
        clearFilterSelection(view)
        view.all.isSelected = true
        filterType = ""
    }

    private fun onSelectFour(view: View, sit: View?) {
        view.brlCpf.isSelected = true
        filterType = "4"
    }

    private fun onSelectThree(view: View, sit: View?) {
        clearFilterSelection(view)
        view.filterThree.isSelected = true
        filterType = "3"
    }

    private fun onSelectTwo(view: View, sit: View?) {
        clearFilterSelection(view)
        view.filterTwo.isSelected = true
        filterType = "2"
    }

    private fun onSelectOne(view: View, sit: View?) {
        clearFilterSelection(view)
        view.filterOne.isSelected = true
        filterType = "1"
    }

    /**
     * Returns to the default for the currency: brlCpf with "4" for BRL, otherwise all with an
     * empty filter. filterSubType is also cleared.
     */
    private fun onResetFilter(view: View, sit: View?) {
        clearFilterSelection(view)
        if (currencySymbol == "BRL") view.brlCpf.isSelected = true else view.all.isSelected = true
        filterSubType = ""
        filterType = if (currencySymbol=="BRL") "4" else ""
    }

    /**
     * The pager is rebuilt before the popup is dismissed, so the new pages see the chosen
     * filterType.
     */
    private fun onApplyFilter(popupWindow: PopupWindow) {
        setupViewPager()
        popupWindow.dismiss()
    }

    /**
     * Clears every option, brlCpf included.
     */
    private fun clearFilterSelection(view: View) {
        view.all.isSelected = false
        view.brlCpf.isSelected = false
        view.filterThree.isSelected = false
        view.filterTwo.isSelected = false
        view.filterOne.isSelected = false
    }

    private fun restoreAlphaView() {
        alphaView.setGone()
    }

}
