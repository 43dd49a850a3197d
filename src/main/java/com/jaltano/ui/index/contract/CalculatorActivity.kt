package com.jaltano.ui.index.contract

import android.os.Bundle
import android.util.SparseArray
import android.widget.ImageView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import bigone.api.R
import com.google.android.material.tabs.TabLayoutMediator
import com.jaltano.activity.BaseActivity
import com.jaltano.basefex.Symbol
import com.jaltano.view.DiyTabLayout
import app.contract.ContractMarketSelectorDialog
import app.contract2.SymbolManager
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.getStringExtraOrEmpty
import util.priceTick
import util.toBig
import java.math.BigDecimal

/**
 * Hosts the three calculator tabs for one symbol. The fragments read mSymbol and maxLeverage from
 * here.
 */
class CalculatorActivity : BaseActivity() {
    private val tabTitles by lazy {
        listOf(
                R.string.contract_exp_profit,
                R.string.contract_close_price,
                R.string.contract_trade_liq_price_str)
    }
    lateinit var mSymbol: Symbol
        private set
    /**
     * Holds 100 until a different symbol is picked, because only the picker recalculates it.
     */
    var maxLeverage = 100
        private set

    /**
     * Example: initialMargin 0.01 with minRiskLimit at or below riskLimit gives mpp 0.01 and
     * leverage 100. Two extra steps at priceTick 0.005 give mpp 0.02 and leverage 50. An mpp of
     * zero makes the divide throw.
     */
    private fun updateMaxLeverage() {
        val currDpp = mSymbol.riskLimit.toBig()
        val currMR = mSymbol.initialMargin.toBig()
        val extraSteps = mSymbol.minRiskLimit.toBig().subtract(currDpp).max(BigDecimal.ZERO)
        val mpp = currMR.add(extraSteps.multiply(mSymbol.priceTick))
        // the maxLeverage is floored
        maxLeverage = BigDecimal.ONE.divide(mpp, 1, AppUtils.roundingDown).toInt()
    }

    private var tabMediator: TabLayoutMediator? = null
    /**
     * Holds only the fragments created so far. A recreated fragment replaces the earlier entry for
     * its tab.
     */
    private val fragments = SparseArray<CalculatorSubFragment>()

    fun showSymbolPicker() {
        ContractMarketSelectorDialog(this, mSymbol.symbol) { market ->
            if (mSymbol.symbol == market.symbol) {
                // no change
                return@ContractMarketSelectorDialog
            }

            val symbolManager = SymbolManager
            mSymbol = symbolManager.getSymbol11(market.symbol)
            // Recomputed before the rebind so the fragments see the new limit.
            updateMaxLeverage()

            // rebind symbol
            for (i in 0 until fragments.size()) {
                val key = fragments.keyAt(i)
                fragments.valueAt(i).bindSymbol()
            }
        }.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_calculator)

        intent.apply {
            mSymbol = SymbolManager.getSymbol11(getStringExtraOrEmpty("symbol"))
        }

        // 关闭
        findViewById<ImageView>(ViewIds.back).setOnClickListener { finish() }

        // ViewPager + TabLayout
        findViewById<ViewPager2>(ViewIds.viewPager).apply {
            // With three tabs, this keeps every page alive, so the fragments map covers all of
            // them.
            offscreenPageLimit = 3
            adapter = object : FragmentStateAdapter(this@CalculatorActivity) {
                override fun getItemCount(): Int {
                    return tabTitles.size
                }

                override fun createFragment(position: Int): CalculatorSubFragment {
                    return CalculatorSubFragment.newInstance(position).also {
                        fragments.put(position, it)
                    }
                }
            }
        }

        tabMediator = TabLayoutMediator(
            findViewById<DiyTabLayout>(ViewIds.tabLayout),
            findViewById<ViewPager2>(ViewIds.viewPager)
        ) { tab, position ->
            tab.setText(tabTitles[position])
        }.also {
            if (!it.isAttached()) {
                it.attach()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        tabMediator?.detach()
    }
}
