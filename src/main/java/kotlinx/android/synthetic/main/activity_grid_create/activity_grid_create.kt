// Stands in for the Kotlin Android Extensions synthetic package of layout activity_grid_create: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_grid_create

import android.app.Activity
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import bigone.api.R

val Activity.baseName: View get() = findViewById<View>(R.id.baseName)!!
val Activity.checked: View get() = findViewById<View>(R.id.checked)!!
val Activity.count: View get() = findViewById<View>(R.id.count)!!
val Activity.followSwitch: CompoundButton get() = findViewById<CompoundButton>(R.id.followSwitch)!!
val Activity.gridAI: View get() = findViewById<View>(R.id.gridAI)!!
val Activity.gridAILayout: View get() = findViewById<View>(R.id.gridAILayout)!!
val Activity.gridAdv: View get() = findViewById<View>(R.id.gridAdv)!!
val Activity.gridAdvArrow: View get() = findViewById<View>(R.id.gridAdvArrow)!!
val Activity.gridAiCount: TextView get() = findViewById<TextView>(R.id.gridAiCount)!!
val Activity.gridAiMaxPrice: TextView get() = findViewById<TextView>(R.id.gridAiMaxPrice)!!
val Activity.gridAiMinPrice: TextView get() = findViewById<TextView>(R.id.gridAiMinPrice)!!
val Activity.gridAiProfitRate: TextView get() = findViewById<TextView>(R.id.gridAiProfitRate)!!
val Activity.gridAiYield: TextView get() = findViewById<TextView>(R.id.gridAiYield)!!
val Activity.gridBaseAmountLayout: android.view.ViewGroup get() = findViewById<android.view.ViewGroup>(R.id.gridBaseAmountLayout)!!
val Activity.gridBaseAmountTip: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.gridBaseAmountTip)!!
val Activity.gridBaseAva: TextView get() = findViewById<TextView>(R.id.gridBaseAva)!!
val Activity.gridBaseCoin: com.bramemex.lib.ditto.DittoTextView get() = findViewById<com.bramemex.lib.ditto.DittoTextView>(R.id.gridBaseCoin)!!
val Activity.gridBaseInputLayout: View get() = findViewById<View>(R.id.gridBaseInputLayout)!!
val Activity.gridBaseSeekBar: View get() = findViewById<View>(R.id.gridBaseSeekBar)!!
val Activity.gridBaseUnit: TextView get() = findViewById<TextView>(R.id.gridBaseUnit)!!
val Activity.gridBothCoin: com.bramemex.lib.ditto.DittoTextView get() = findViewById<com.bramemex.lib.ditto.DittoTextView>(R.id.gridBothCoin)!!
val Activity.gridChange: View get() = findViewById<View>(R.id.gridChange)!!
val Activity.gridCoinLayout: View get() = findViewById<View>(R.id.gridCoinLayout)!!
val Activity.gridCreate: View get() = findViewById<View>(R.id.gridCreate)!!
val Activity.gridCurPrice: TextView get() = findViewById<TextView>(R.id.gridCurPrice)!!
val Activity.gridCustom: View get() = findViewById<View>(R.id.gridCustom)!!
val Activity.gridCustomLayout: View get() = findViewById<View>(R.id.gridCustomLayout)!!
val Activity.gridEstRate: TextView get() = findViewById<TextView>(R.id.gridEstRate)!!
val Activity.gridFeeTip: View get() = findViewById<View>(R.id.gridFeeTip)!!
val Activity.gridFollowLayout: View get() = findViewById<View>(R.id.gridFollowLayout)!!
val Activity.gridFollowRatioLayout: android.view.ViewGroup get() = findViewById<android.view.ViewGroup>(R.id.gridFollowRatioLayout)!!
val Activity.gridHeader: View get() = findViewById<View>(R.id.gridHeader)!!
val Activity.gridHelp: View get() = findViewById<View>(R.id.gridHelp)!!
val Activity.gridInputBaseAmount: EditText get() = findViewById<EditText>(R.id.gridInputBaseAmount)!!
val Activity.gridInputCount: android.widget.EditText get() = findViewById<android.widget.EditText>(R.id.gridInputCount)!!
val Activity.gridInputCountLayout: android.view.ViewGroup get() = findViewById<android.view.ViewGroup>(R.id.gridInputCountLayout)!!
val Activity.gridInputLoss: android.widget.EditText get() = findViewById<android.widget.EditText>(R.id.gridInputLoss)!!
val Activity.gridInputMax: android.widget.EditText get() = findViewById<android.widget.EditText>(R.id.gridInputMax)!!
val Activity.gridInputMin: android.widget.EditText get() = findViewById<android.widget.EditText>(R.id.gridInputMin)!!
val Activity.gridInputProfit: android.widget.EditText get() = findViewById<android.widget.EditText>(R.id.gridInputProfit)!!
val Activity.gridInputQuoteAmount: EditText get() = findViewById<EditText>(R.id.gridInputQuoteAmount)!!
val Activity.gridInputRatio: android.widget.EditText get() = findViewById<android.widget.EditText>(R.id.gridInputRatio)!!
val Activity.gridInputTrigger: android.widget.EditText get() = findViewById<android.widget.EditText>(R.id.gridInputTrigger)!!
val Activity.gridMarket: TextView get() = findViewById<TextView>(R.id.gridMarket)!!
val Activity.gridMaxPriceLayout: android.view.ViewGroup get() = findViewById<android.view.ViewGroup>(R.id.gridMaxPriceLayout)!!
val Activity.gridMinInvest: TextView get() = findViewById<TextView>(R.id.gridMinInvest)!!
val Activity.gridMinPriceLayout: android.view.ViewGroup get() = findViewById<android.view.ViewGroup>(R.id.gridMinPriceLayout)!!
val Activity.gridPriceTv: View get() = findViewById<View>(R.id.gridPriceTv)!!
val Activity.gridQuoteAmountLayout: android.view.ViewGroup get() = findViewById<android.view.ViewGroup>(R.id.gridQuoteAmountLayout)!!
val Activity.gridQuoteAmountTip: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.gridQuoteAmountTip)!!
val Activity.gridQuoteAva: TextView get() = findViewById<TextView>(R.id.gridQuoteAva)!!
val Activity.gridQuoteCoin: com.bramemex.lib.ditto.DittoTextView get() = findViewById<com.bramemex.lib.ditto.DittoTextView>(R.id.gridQuoteCoin)!!
val Activity.gridQuoteInputLayout: View get() = findViewById<View>(R.id.gridQuoteInputLayout)!!
val Activity.gridQuoteSeekBar: View get() = findViewById<View>(R.id.gridQuoteSeekBar)!!
val Activity.gridRangeTitle: TextView get() = findViewById<TextView>(R.id.gridRangeTitle)!!
val Activity.gridRatioTip: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.gridRatioTip)!!
val Activity.gridSLLayout: android.view.ViewGroup get() = findViewById<android.view.ViewGroup>(R.id.gridSLLayout)!!
val Activity.gridSLTip: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.gridSLTip)!!
val Activity.gridScroll: ScrollView get() = findViewById<ScrollView>(R.id.gridScroll)!!
val Activity.gridTPLayout: android.view.ViewGroup get() = findViewById<android.view.ViewGroup>(R.id.gridTPLayout)!!
val Activity.gridTPTip: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.gridTPTip)!!
val Activity.gridTriggerLayout: android.view.ViewGroup get() = findViewById<android.view.ViewGroup>(R.id.gridTriggerLayout)!!
val Activity.gridTriggerTip: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.gridTriggerTip)!!
val Activity.gridType: TextView get() = findViewById<TextView>(R.id.gridType)!!
val Activity.gridUseAiParams: View get() = findViewById<View>(R.id.gridUseAiParams)!!
val Activity.ivBack: View get() = findViewById<View>(R.id.ivBack)!!
val Activity.list: View get() = findViewById<View>(R.id.list)!!
val Activity.minPrice: View get() = findViewById<View>(R.id.minPrice)!!
val Activity.name: View get() = findViewById<View>(R.id.name)!!
val Activity.ok: View get() = findViewById<View>(R.id.ok)!!
val Activity.quoteName: View get() = findViewById<View>(R.id.quoteName)!!
val Activity.quoteUnit1: TextView get() = findViewById<TextView>(R.id.quoteUnit1)!!
val Activity.quoteUnit2: TextView get() = findViewById<TextView>(R.id.quoteUnit2)!!
val Activity.quoteUnit3: TextView get() = findViewById<TextView>(R.id.quoteUnit3)!!
val Activity.quoteUnit4: TextView get() = findViewById<TextView>(R.id.quoteUnit4)!!
val Activity.quoteUnit5: TextView get() = findViewById<TextView>(R.id.quoteUnit5)!!
val Activity.quoteUnit6: TextView get() = findViewById<TextView>(R.id.quoteUnit6)!!
val Activity.tip: View get() = findViewById<View>(R.id.tip)!!
