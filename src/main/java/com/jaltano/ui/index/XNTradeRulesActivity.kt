/*
 * Shows one tab per favourite market, leaving out the market whose id is "CONTRACT_MARKET", and
 * gives each tab an XNTradeRulesFragment built from that market's id and the current search text.
 * Every change to the search field replaces the pager adapter, so all pages are created again with
 * the new text. mMarkets and marketTitles must be filled before setupViewPager runs, because the
 * adapter's count and pages read from them.
 */
package com.jaltano.ui.index

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.model.MyMarket
import com.jaltano.ui.OTCCoinTabView
import kotlinx.android.synthetic.main.activity_xn_trade_rules.*
import app.shell.FavouriteMarkets
import app.util.CommonUtils

class XNTradeRulesActivity: BaseActivity() {
    private val mMarkets = mutableListOf<MyMarket>()
    private var marketTitles: List<String> = mutableListOf()
    private lateinit var xnTradeRulesFragment: XNTradeRulesFragment
    private var searchText: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_xn_trade_rules)

        // marketTitles is mapped from this same filtered list, so tab position n matches
        // mMarkets[n] in getItem.
        mMarkets += FavouriteMarkets.getInstance().getMyMarkets().filterNot { f -> f.id=="CONTRACT_MARKET"  }
        marketTitles = mMarkets.map { it.title }

        ivBack.setImageDrawable(CommonUtils.getThemedIcon(this,
            R.drawable.ic_back_arrow_left_white))
        ivBack.setOnClickListener{ finish()}

        etSearch.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                searchText = s.toString()
                // Runs on every keystroke and swaps in a new adapter, so each page is rebuilt and
                // receives the latest searchText.
                setupViewPager()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        setupViewPager()
    }

    private fun setupViewPager() {
        viewPager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {

            override fun getCount(): Int {
                return marketTitles.size
            }

            override fun getItem(position: Int): Fragment {
                // Holds only the page most recently created; each getItem call overwrites it.
                xnTradeRulesFragment = XNTradeRulesFragment.create(mMarkets[position].id, searchText)
                return xnTradeRulesFragment
            }
        }
        // setupWithViewPager builds the tabs again from the adapter, so the custom tab views must
        // be attached after this call.
        tabLayout.setupWithViewPager(viewPager)

        marketTitles.withIndex().forEach { (position, title) ->
            val tab = tabLayout.getTabAt(position)
            val t = OTCCoinTabView(this@XNTradeRulesActivity)
            t.setText(title)
            // getTabAt returns a tab here because the tab count comes from getCount, which is
            // marketTitles.size.
            tab!!.setCustomView(t)
        }
    }
}
