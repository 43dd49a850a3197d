/*
 * Shows trading markets grouped by currency symbol, with one pager tab per market of the selected
 * currency. The market list arrives through the fragment arguments written by create and is
 * grouped by currency in onViewCreated. After that, setCurrency is the single entry point that
 * updates the label, the picker index and the tabs. Views are looked up through getCachedView,
 * whose cache is emptied when the view is destroyed.
 */
package com.jaltano.ui.trade

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import bigone.api.R
import com.google.android.material.tabs.TabLayout
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.OTCMarkets
import com.jaltano.ui.OTCOneTradeTabView
import bigone.api.R.id as ViewIds
import app.util.AppUtils.uncheckedCast
import app.dialog2.OptionPicker
import java.io.Serializable

@SuppressLint("SetTextI18n")
class OTCOneTradeFragment: AbsFragment() {
    companion object Factory {
        fun create(marketsList: List<OTCMarkets>): OTCOneTradeFragment {
            val mFragment = OTCOneTradeFragment()
            val args = Bundle()
            // The list must actually implement Serializable, because the cast throws otherwise.
            args.putSerializable("markets", marketsList as Serializable)
            mFragment.setArguments(args)
            return mFragment
        }
    }

    private lateinit var markets: List<OTCMarkets>

    private val currencySymbols = mutableListOf<String>()
    private var currency = "CNY"
    private val marketsByCurrency = mutableMapOf<String, List<OTCMarkets>>()
    private var tabMarkets = listOf<OTCMarkets>()

    private lateinit var typeFragment: OTCOneTradeTypeFragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reads back the list stored under the same "markets" key by create.
        markets = uncheckedCast(requireArguments().getSerializable("markets"))

        // Keeps each symbol once in first-seen order, so markets with CNY, USD, CNY yield [CNY,
        // USD].
        markets.forEach {
            if (!currencySymbols.contains(it.currencySymbol))
                currencySymbols.add(it.currencySymbol)
        }
        symbolsArray = arrayOfNulls(currencySymbols.size)
        for ((i, s) in currencySymbols.withIndex()) {
            symbolsArray[i] = s
        }

        (getCachedView(ViewIds.currencyText) as TextView).setOnClickListener {
            // The picker opens on the current selectedIndex, and a chosen symbol goes back through
            // setCurrency.
            OptionPicker(parentAct, symbolsArray, { it!! }, { setCurrency(it!!) }, selectedIndex).show()
        }

        // Builds each currency's market list in the original market order, which becomes the tab
        // order.
        currencySymbols.forEach { currencySymbol ->
            val marketList = mutableListOf<OTCMarkets>()
            markets.forEach {
                if (it.currencySymbol == currencySymbol) {
                    marketList.add(it)
                }
            }
            marketsByCurrency[currencySymbol] = marketList
        }

        // Must run after symbolsArray and marketsByCurrency are filled, because setCurrency reads
        // both.
        setCurrency(currency)
    }

    private fun setCurrency(s: String) {
        (getCachedView(ViewIds.currencyText) as TextView).text = s
        currency = s
        // indexOf returns -1 when the symbol is not in the array.
        selectedIndex = symbolsArray.indexOf(s)
        tabMarkets = marketsByCurrency[currency]!!
        setupTabs()
    }

    private lateinit var symbolsArray: Array<String?>

    private var selectedIndex = 0

    /**
     * Installs a fresh adapter on every currency change, so the pages are rebuilt from the current
     * tabMarkets.
     */
    private fun setupTabs() {
        (getCachedView(ViewIds.viewPager) as ViewPager).adapter = object :
            androidx.fragment.app.FragmentStatePagerAdapter(getChildFragmentManager(), 1) {
            override fun getCount(): Int {
                return tabMarkets.size
            }

            override fun getItem(position: Int): Fragment {
                // Only the most recently created page is held here, which is not necessarily the
                // visible one.
                typeFragment = OTCOneTradeTypeFragment.newInstance(
                    tabMarkets[position].assetSymbol,
                    currency,
                    tabMarkets[position].currencyShortSymbol,
                    tabMarkets[position].assetScale
                )
                return typeFragment
            }
        }
        (getCachedView(ViewIds.tabLayout) as TabLayout).setupWithViewPager(
            getCachedView(ViewIds.viewPager) as ViewPager
        )

        // Runs after setupWithViewPager because the tabs exist only once that call has created
        // them from the adapter.
        tabMarkets.forEachIndexed { index, m ->
            (getCachedView(ViewIds.tabLayout) as TabLayout).getTabAt(index)?.customView = context?.let {
                OTCOneTradeTabView(
                    it
                ).apply {
                    setSymbolAndName(m.assetSymbol, m.assetName)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops views of the destroyed layout so later lookups search the new view.
        clearViewCache()
    }

    override fun getLayoutId(): Int = R.layout.fragment_otc_one_trade

    private val viewCache = mutableMapOf<Int, View>()
    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Cache misses fall back to findViewById, and only non-null results are stored, so a missing
     * view is looked up again next time.
     */
    fun getCachedView(id: Int): View? {
        var v = viewCache[id]
        if (v == null) {
            v = view?.findViewById(id)
            if (v != null) {
                viewCache[id] = v // 将 View 存入缓存
            }
        }
        return v
    }
}
