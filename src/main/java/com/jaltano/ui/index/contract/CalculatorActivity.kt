/*
 * A contract calculator: the activity holds the current Symbol and the maximum leverage derived
 * from it, and hosts three tabs in a ViewPager2. Each tab is a CalculatorSubFragment that builds
 * its form in code and recomputes its result after every edit. The fragments read mSymbol and
 * maxLeverage through a cast to their host, so they must live in this activity, and mSymbol must
 * be set before any fragment view is created. Picking another symbol in the dialog updates the
 * symbol and leverage first, then rebinds every fragment the manager holds.
 */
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
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import java.math.RoundingMode

class CalculatorActivity : BaseActivity() {
    /**
     * Order must match the tab indices in CalculatorSubFragment: 0 profit, 1 close price, anything
     * else liquidation price.
     */
    private val tabTitles by lazy {
        listOf(
                R.string.contract_exp_profit,
                R.string.contract_close_price,
                R.string.contract_trade_liq_price_str)
    }
    /**
     * Set from the intent in onCreate and replaced only by the symbol picker.
     */
    lateinit var mSymbol: Symbol
        private set
    /**
     * Recalculated from the symbol in onCreate and whenever a different symbol is picked.
     */
    var maxLeverage = 100
        private set

    /**
     * mpp is the initial margin plus one priceTick for each step minRiskLimit exceeds riskLimit
     * (zero steps otherwise). 1/mpp is rounded to one decimal with AppUtils.roundingDown, then
     * toInt drops the fraction. Example: initialMargin 0.01 and minRiskLimit at or below riskLimit
     * give mpp 0.01, so 1/0.01 = 100.0 and maxLeverage is 100.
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
     * Filled by the adapter with each tab's fragment, keyed by tab position.
     */
    private val fragments = SparseArray<CalculatorSubFragment>()

    fun showSymbolPicker() {
        // Choosing the current symbol returns early, so nothing is recomputed.
        ContractMarketSelectorDialog(this, mSymbol.symbol) { market ->
            if (mSymbol.symbol == market.symbol) {
                // no change
                return@ContractMarketSelectorDialog
            }

            // The symbol and leverage are updated before the rebind loop, because bindSymbol reads
            // both from this activity.
            mSymbol = SymbolManager.getSymbol(market.symbol)
            updateMaxLeverage()

            // rebind symbol
            for (fragment in supportFragmentManager.fragments) {
                (fragment as? CalculatorSubFragment)?.bindSymbol()
            }
        }.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_calculator)

        intent.apply {
            // Must run before updateMaxLeverage and before the adapter creates fragments, since
            // both read the lateinit mSymbol.
            mSymbol = SymbolManager.getSymbol(getStringExtraOrEmpty("symbol"))
        }
        updateMaxLeverage()

        // 关闭
        findViewById<ImageView>(ViewIds.back).setOnClickListener { finish() }

        // ViewPager + TabLayout
        findViewById<ViewPager2>(ViewIds.viewPager).apply {
            // With three tabs this keeps every page created, so the picker's rebind loop reaches
            // all of them.
            offscreenPageLimit = 3
            adapter = object : FragmentStateAdapter(this@CalculatorActivity) {
                override fun getItemCount(): Int {
                    return tabTitles.size
                }

                // FragmentStateAdapter may also restore fragments from saved state; newInstance
                // puts the tab index in arguments so restored fragments still know their tab.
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
            // attach links the tabs to the pager and labels each tab from tabTitles by position;
            // detach in onDestroy undoes it.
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

/**
 * One tab of [CalculatorActivity], for an isolated position in the activity's symbol:
 * 0 the expected profit (margin, profit and ROE from an entry and an exit price), 1 the close
 * price that reaches a target ROE, 2 the liquidation price. Leverage is limited to the activity's
 * maxLeverage.
 */
class CalculatorSubFragment : Fragment() {

    /**
     * A missing argument falls back to the profit tab.
     */
    private val tab by lazy { arguments?.getInt(ARG_TAB) ?: TAB_PROFIT }
    /**
     * The cast fails if this fragment is attached to another activity or is detached.
     */
    private val calculator get() = activity as CalculatorActivity

    private lateinit var longBtn: RadioButton
    private lateinit var leverageEt: EditText
    private lateinit var entryPriceEt: EditText
    private lateinit var exitPriceEt: EditText
    private lateinit var amountEt: EditText
    private lateinit var roeEt: EditText
    private lateinit var resultTv: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = inflater.context
        val root = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
        val sideGroup = RadioGroup(ctx).apply { orientation = RadioGroup.HORIZONTAL }
        longBtn = RadioButton(ctx).apply { id = View.generateViewId(); setText(R.string.contract_trade_position_long_str) }
        val shortBtn = RadioButton(ctx).apply { id = View.generateViewId(); setText(R.string.contract_trade_position_short_str) }
        sideGroup.addView(longBtn)
        sideGroup.addView(shortBtn)
        // Long is checked first, so direction starts at +1; switching sides recalculates
        // immediately.
        sideGroup.check(longBtn.id)
        sideGroup.setOnCheckedChangeListener { _, _ -> calculate() }
        root.addView(sideGroup)
        // Leverage and amount accept digits only; the price and ROE fields also accept a decimal
        // point.
        leverageEt = numberInput(root, false)
        entryPriceEt = numberInput(root, true)
        entryPriceEt.setHint(R.string.contract_trade_open_price_avg_str)
        exitPriceEt = numberInput(root, true)
        exitPriceEt.setHint(R.string.contract_close_price)
        amountEt = numberInput(root, false)
        roeEt = numberInput(root, true)
        roeEt.hint = "ROE %"
        // Each tab asks only for what its result needs.
        exitPriceEt.visibility = if (tab == TAB_PROFIT) View.VISIBLE else View.GONE
        amountEt.visibility = if (tab == TAB_PROFIT) View.VISIBLE else View.GONE
        roeEt.visibility = if (tab == TAB_CLOSE_PRICE) View.VISIBLE else View.GONE
        resultTv = TextView(ctx)
        root.addView(resultTv)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs the first calculation once every field exists, and sets hints that depend on the
        // current symbol.
        bindSymbol()
    }

    /**
     * Every field recalculates after each edit, and fields appear in the order this is called.
     */
    private fun numberInput(parent: LinearLayout, decimal: Boolean): EditText = EditText(parent.context).apply {
        inputType = if (decimal) InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL else InputType.TYPE_CLASS_NUMBER
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                calculate()
            }
        })
        parent.addView(this)
    }

    /** Shows the units and the leverage limit of the activity's current symbol, then recalculates. */
    fun bindSymbol() {
        // The picker calls this on every fragment the manager holds, including those whose view is
        // gone.
        if (view == null) return
        val symbol = calculator.mSymbol
        leverageEt.hint = "1 - ${calculator.maxLeverage}X"
        amountEt.hint = getString(R.string.str_amount) + " (" + getString(R.string.contract_per_unit) + ")"
        entryPriceEt.hint = getString(R.string.contract_trade_open_price_avg_str) + " (" + symbol.quoteCurrency + ")"
        exitPriceEt.hint = getString(R.string.contract_close_price) + " (" + symbol.quoteCurrency + ")"
        calculate()
    }

    /**
     * Empty or non-numeric text gives null, which calculate treats as a missing input.
     */
    private fun EditText.decimal(): BigDecimal? = text.toString().trim().toBigDecimalOrNull()

    /**
     * Linear symbols: quantity = amount x multiplier, profit = quantity x (exit - entry), margin =
     * quantity x entry / leverage. Inverse symbols count in quote value: profit = quantity x
     * (1 / entry - 1 / exit), margin = quantity / entry / leverage. A short flips the sign of the
     * price move. The result stays empty until every input it needs is a positive number.
     */
    private fun calculate() {
        if (view == null) return
        val symbol = calculator.mSymbol
        val direction = if (longBtn.isChecked) BigDecimal.ONE else BigDecimal.ONE.negate()
        val leverage = leverageEt.decimal()
        val entry = entryPriceEt.decimal()
        // Cleared first, so any invalid or missing input leaves the result blank.
        resultTv.text = ""
        // Example: with maxLeverage 100, a leverage of 150 or 0 shows nothing.
        if (leverage == null || leverage.signum() <= 0 || leverage > BigDecimal(calculator.maxLeverage)
                || entry == null || entry.signum() <= 0) {
            return
        }
        val mc = java.math.MathContext.DECIMAL64
        // The MathContext is needed because 1/3 never terminates, and BigDecimal.divide without
        // one throws ArithmeticException.
        val ratio = BigDecimal.ONE.divide(leverage, mc)
        when (tab) {
            TAB_PROFIT -> {
                val exit = exitPriceEt.decimal()
                val amount = amountEt.decimal()
                if (exit == null || exit.signum() <= 0 || amount == null || amount.signum() <= 0) return
                // An unparseable multiplier also leaves the result blank.
                val quantity = amount.multiply(symbol.multiplier.toBigDecimalOrNull() ?: return)
                val move = if (symbol.isInverse) {
                    BigDecimal.ONE.divide(entry, mc).subtract(BigDecimal.ONE.divide(exit, mc))
                } else {
                    exit.subtract(entry)
                }
                // Linear example, long: amount 10, multiplier 1, entry 100, exit 110, leverage 10
                // give quantity 10, move 10, profit 100, margin 10 x 100 x 0.1 = 100, ROE 100%.
                val profit = quantity.multiply(move).multiply(direction)
                val margin = if (symbol.isInverse) quantity.divide(entry, mc).multiply(ratio) else quantity.multiply(entry).multiply(ratio)
                // The margin is positive here because quantity, entry and ratio are all positive,
                // so the division cannot fail.
                val roe = profit.divide(margin, mc).multiply(BigDecimal(100))
                resultTv.text = getString(R.string.contract_trade_order_margin_str) + ": " + margin.plain(symbol.valuePrecision) + " " + symbol.settleCurrency +
                        "\n" + getString(R.string.contract_exp_profit) + ": " + profit.plain(symbol.valuePrecision) + " " + symbol.settleCurrency +
                        "\nROE: " + roe.plain(2) + "%"
            }
            TAB_CLOSE_PRICE -> {
                val roe = roeEt.decimal() ?: return
                // The price move that returns roe on the margin: roe / leverage of the entry.
                val change = roe.divide(BigDecimal(100), mc).multiply(ratio).multiply(direction)
                val price = if (symbol.isInverse) {
                    val denominator = BigDecimal.ONE.subtract(change)
                    // A zero or negative denominator has no price, for example an inverse long
                    // with ROE 1000 at leverage 10 (change 1).
                    if (denominator.signum() <= 0) return
                    entry.divide(denominator, mc)
                } else {
                    entry.multiply(BigDecimal.ONE.add(change))
                }
                // A linear short with a large ROE gives a zero or negative price, which is left
                // blank.
                if (price.signum() <= 0) return
                resultTv.text = getString(R.string.contract_close_price) + ": " + price.plain(symbol.pricePrecision) + " " + symbol.quoteCurrency
            }
            else -> {
                // Liquidation when the loss leaves only the maintenance margin: the price moves
                // against the position by 1 / leverage - maintenanceMargin.
                val change = ratio.subtract(symbol.maintenanceMargin.toBigDecimalOrNull() ?: return).multiply(direction)
                val price = if (symbol.isInverse) {
                    val denominator = BigDecimal.ONE.add(change)
                    // An inverse short whose change reaches -1 has no finite price, so nothing is
                    // shown.
                    if (denominator.signum() <= 0) return
                    entry.divide(denominator, mc)
                } else {
                    entry.multiply(BigDecimal.ONE.subtract(change))
                }
                // A price below zero is shown as zero.
                resultTv.text = getString(R.string.contract_trade_liq_price_str) + ": " +
                        price.max(BigDecimal.ZERO).plain(symbol.pricePrecision) + " " + symbol.quoteCurrency
            }
        }
    }

    /**
     * Truncates toward zero, so 1.2399 at scale 2 gives "1.23" and -1.239 gives "-1.23";
     * toPlainString avoids exponent notation.
     */
    private fun BigDecimal.plain(scale: Int): String = setScale(scale, RoundingMode.DOWN).toPlainString()

    companion object {
        private const val ARG_TAB = "tab"
        // Any other tab index shows the liquidation price.
        private const val TAB_PROFIT = 0
        private const val TAB_CLOSE_PRICE = 1

        /** The fragment for tab [position] of [CalculatorActivity]'s three. */
        fun newInstance(position: Int): CalculatorSubFragment = CalculatorSubFragment().apply {
            // Arguments are saved and restored with the fragment, so the tab survives recreation.
            arguments = Bundle().apply { putInt(ARG_TAB, position) }
        }
    }
}
