/*
 * Shows a merchant's OTC ads in tabs, one for each distinct asset plus a leading total tab.
 * newInstance puts the ad type, logos and markets into the arguments, and onCreate reads them back
 * to build the tab labels. onViewCreated then binds a ViewPager whose pages are
 * OTCMerchantsAdsListFragment instances, each given its label, the type and the logo list, and
 * links the TabLayout to that pager.
 */
package com.jaltano.ui.merchants

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import bigone.api.R
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.OTCMarkets
import com.jaltano.model.OTCMerchantsLogo
import com.jaltano.ui.OTCCoinTabView
import java.io.Serializable
import kotlinx.android.synthetic.main.fragment_otc_merchants_buy_and_sell.*

class OTCMerchantsBuyAndSellFragment : AbsFragment() {
    private var type = ""

    // Overwritten every time the adapter builds a page, so it holds the most recently created
    // page, which is not necessarily the visible one.
    private lateinit var adsListFragment: OTCMerchantsAdsListFragment
    override fun getLayoutId(): Int {
        return R.layout.fragment_otc_merchants_buy_and_sell
    }

    private val assetSymbols = mutableListOf<String>()
    private lateinit var logoList: ArrayList<OTCMerchantsLogo>
    private lateinit var otcMarkets: List<OTCMarkets>
    private lateinit var adsTypeList: Array<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! calls throw if the fragment was not built through newInstance, which always
        // supplies all three keys.
        type = arguments!!.getString("type")!!
        logoList = arguments!!.getSerializable("logo") as ArrayList<OTCMerchantsLogo>

        otcMarkets = arguments!!.getSerializable("otcMarkets") as List<OTCMarkets>

        // Keeps each asset symbol once, in order of first appearance: markets BTC, USDT, BTC give
        // [BTC, USDT].
        otcMarkets.forEachIndexed { index, otcMarket ->
            if (!assetSymbols.contains(otcMarket.assetSymbol)) {
                assetSymbols.add(otcMarket.assetSymbol)
            }
        }

        // Slot 0 is the localized total label and the symbols shift up by one, so [BTC, USDT]
        // becomes [total, BTC, USDT] and the pager gets three pages.
        adsTypeList = Array(assetSymbols.size + 1) { "" }
        adsTypeList[0] = getString(R.string.str_total)
        assetSymbols.forEachIndexed { index, s ->
            adsTypeList[index + 1] = s
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTabs() // the tabs live in the view, which onCreate does not have yet
    }

    private fun setupTabs() {
        vpOTCMerchantsAdsType.adapter = object : FragmentStatePagerAdapter(getChildFragmentManager()) {
            override fun getItem(position: Int): Fragment {
                val s = adsTypeList[position]
                adsListFragment = OTCMerchantsAdsListFragment.create(s, type, logoList)

                return adsListFragment
            }

            override fun getCount(): Int {
                return adsTypeList.size
            }
        }
        // setupWithViewPager creates one tab per adapter page, so getTabAt below finds a tab for
        // every index of adsTypeList.
        tlOTCMerchantsAdsType.setupWithViewPager(vpOTCMerchantsAdsType)

        adsTypeList.forEachIndexed { index, s ->
            tlOTCMerchantsAdsType.getTabAt(index)!!.setCustomView(context?.let {
                OTCCoinTabView(it).apply {
                    setText(s)
                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(
            type: String,
            logoList: ArrayList<OTCMerchantsLogo>,
            otcMarkets: List<OTCMarkets>,
        ): OTCMerchantsBuyAndSellFragment {
            val fragment = OTCMerchantsBuyAndSellFragment()
            fragment.setArguments(Bundle().apply {
                putString("type", type)
                putSerializable("logo", logoList)
                // These keys must match the ones read in onCreate.
                putSerializable("otcMarkets", otcMarkets as Serializable)
            })
            return fragment
        }
    }
}
