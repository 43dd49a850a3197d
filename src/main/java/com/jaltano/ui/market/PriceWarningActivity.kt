/*
 * Lets the user create, list and delete price alerts for one trading pair, parsed from the
 * intent's JSON in onCreate. The chosen alert type, an index into warnTypes, sets warningType,
 * priceType, the input's prefix, hint and decimal limit, and the formula validateTargetPrice uses
 * to turn the typed number into targetPrice. submitRequest then sends targetPrice. Each create,
 * delete and list call runs inside Single.create on an IO scheduler behind the loading dialog, and
 * a successful create or delete reloads the list. onResume loads the alerts and subscribes to live
 * ticker patches that refresh the header, and onPause drops that subscription.
 */
package com.jaltano.ui.market

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import bigone.api.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.jaltano.activity.BaseActivity
import com.jaltano.app.FiatPrice
import com.jaltano.app.app
import com.jaltano.app.render
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.MyAssetPair
import com.jaltano.model.PriceType
import com.jaltano.model.PriceWarningBody
import com.jaltano.model.PriceWarningMD
import com.jaltano.model.PriceWarningRemind
import com.jaltano.model.PriceWarningType
import com.jaltano.model.TickerPatch
import io.reactivex.Single
import io.reactivex.SingleEmitter
import kotlinx.android.synthetic.main.activity_price_warning.*
import api.Subscription
import app.res.ApiException
import app.res.HttpException
import app.res.JaltanoWebSocket
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textResource
import org.jetbrains.anko.toast
import app.shell.SessionExpiryHandler
import utils.*
import app.dialog2.OptionPicker
import java.math.BigDecimal
import app.util.AppUtils.API
import app.util.AppUtils.isColorReversed
import app.util.AppUtils.isLightTheme
import app.util.ErrorHandler
import app.util.DialogUtils
import app.util.getStringExtraOrEmpty
import app.util.getTickerChangeText
import app.util.replaceDashWithSlash
import app.util.select
import app.util.setGone
import app.util.setTextKeepCursor
import app.util.setVisible
import app.util.suc
import app.util.toIntValue
import app.util.toObservableIo
import app.util.trimmedText
import app.util.unselect
import util.toBig
import util.toFloatOrZero
import app.util.addTextChangedCallback
import app.util.isPositiveValue
import app.util.AppUtils
import app.util.formatScaleDownString
import app.util.formatCompactNumber
import app.util.toPercentText
import app.util.formatPercent
import app.util.isZeroOrPositive
import app.util.setFlipVertical

class PriceWarningActivity : BaseActivity() {
    /**
     * Position in warnTypes of the current alert type. validateTargetPrice, the input callback and
     * the picker all branch on this number.
     */
    private var warnTypeIndex = 0

    /**
     * Close price string from the latest updateTicker. It is the base for the price checks and for
     * percent-based targets.
     */
    private var lastClose = ""
    /**
     * Order is significant: indices 0 to 5 are the cases in validateTargetPrice, selectWarnType
     * and the adapter, with odd indices being the falling variants.
     */
    private val warnTypes by lazy {
        arrayOf(
            getString(R.string.price_up_to),
            getString(R.string.price_down_to),
            getString(R.string.price_change_up_to),
            getString(R.string.price_change_down_to),
            getString(R.string.price_24h_up_to),
            getString(R.string.price_24h_down_to)
        )
    }
    /**
     * Parallel to warnTypes, so hintIds[warnTypeIndex] picks the hint. The 24h types at 4 and 5
     * reuse the change hints.
     */
    private val hintIds by lazy {
        listOf(
            R.string.price_up_hint,
            R.string.price_down_hint,
            R.string.price_change_up_hint,
            R.string.price_change_down_hint,
            R.string.price_change_up_hint,
            R.string.price_change_down_hint
        )
    }
    /**
     * The picker hands back the chosen label, and selectWarnType maps it to an index with indexOf.
     */
    private val picker by lazy {
        OptionPicker<String>(this, warnTypes, { it }, {
            selectWarnType(it)
        })
    }
    private val loadingDialog by lazy {
        LoadingDialog(this)
    }
    private val adapter by lazy {
        PriceWarningAdapter()
    }

    private var subscription: Subscription? = null

    private var priceType = PriceType.COMMON

    private lateinit var mAssetPair: MyAssetPair

    private var warningType = PriceWarningType.RISE

    private var remind = PriceWarningRemind.ONCE

    /**
     * Written by validateTargetPrice and read by submitRequest. For types 4 and 5 it holds a
     * signed fraction, not a price.
     */
    private var targetPrice = "0".toBig()

    private fun validateTargetPrice(): Boolean {
        // At most four alerts per pair are allowed, counted from the list last loaded into the
        // adapter.
        if (adapter.data.size >= 4) {
            toastError(R.string.market_trade_price_max_number)
            return false
        }
        val price = warningPriceEt.trimmedText.toBig()
        val last = lastClose.toBig()
        when (warnTypeIndex) {
            0 -> {//价格上涨 
                // A rise alert must not be below the current close. Equal values pass.
                if (price < last) {
                    toastError(R.string.market_trade_price_low)
                    return false
                }
                targetPrice = price
            }
            1 -> {//价格下跌 
                if (price > last) {
                    toastError(R.string.market_trade_price_high)
                    return false
                }
                targetPrice = price
            }
            2 -> {//涨幅达到 
                // Relative target, for example an input of 5 with a close of 200 gives percentage
                // 0.0500 and a target of 200 × 1.05 = 210.
                val percentage = price.divide("100".toBig(), 4, BigDecimal.ROUND_HALF_UP)
                targetPrice = last.multiply(BigDecimal.ONE.add(percentage))
            }
            3 -> {//跌幅达到 
                val percentage = price.divide("100".toBig(), 4, BigDecimal.ROUND_HALF_UP)
                // Same scaling downward, for example 5 with a close of 200 gives 200 × 0.95 = 190.
                targetPrice = last.multiply(BigDecimal.ONE.subtract(percentage))
            }
            4, 5 -> {//24H涨幅达到、跌幅达到 
                // Sent as a fraction: 5 becomes 0.0500, and selectWarnType has set FALL for index
                // 5, so the value becomes -0.0500.
                targetPrice = price.divide("100".toBig(), 4, BigDecimal.ROUND_HALF_UP)
                if (warningType == PriceWarningType.FALL) {
                    targetPrice = targetPrice.negate()
                }
            }
            else -> {
                targetPrice = "0".toBig()
            }
        }
        return true
    }

    private fun submitWarning() {
        // Stops before any request when the limit or a price check fails. The failing check has
        // already shown its toast.
        if (!validateTargetPrice()) {
            return
        }
        addDisposable(
            Single.create<PriceWarningMD> {
                submitRequest(it)
            }
                .toObservableIo()
                .doOnSubscribe { loadingDialog.show() }
                .doFinally(loadingDialog::dismiss)
                .subscribe({
                    loadWarnings()
                    warningPriceEt.setText("")
                }, {
                    if (!SessionExpiryHandler.handleAuthError(it)) {
                        // Maps known server error codes to specific messages. Any other failure
                        // goes to the generic handler.
                        when ((it as? HttpException)?.errorCode) {
                            10007 -> {
                                toastError(R.string.otc_merchants_errorcode_invalid_price)
                            }
                            50035 -> {
                                toastError(R.string.market_trade_price_exist)
                            }
                            50036 -> {
                                toastError(R.string.market_trade_price_max_number)
                            }
                            else -> {
                                ErrorHandler.handleError(it, this, "")
                            }
                        }
                    } else {
                        ErrorHandler.handleError(it, this, "")
                    }
                })
        )
    }

    private fun submitRequest(it: SingleEmitter<PriceWarningMD>) {
        // Fixed prices are cut to the pair's quote precision. Percentage targets go as a plain
        // string so the fraction keeps all its digits.
        val price = if (priceType == PriceType.COMMON) {
            targetPrice.formatScaleDownString(mAssetPair.quoteScale)
        } else {
            targetPrice.toPlainString()
        }
        val md = API().createPriceWarning(
            PriceWarningBody(
                mAssetPair.uuid,
                price,
                priceType,
                warningType,
                remind
            )
        )
        // The emitter is signalled only with a non-null response.
        if (md != null) {
            it.suc(md)
        }
    }

    private fun deleteWarning(id: Int) {
        addDisposable(
            Single.create<String> {
                deleteRequest(id, it)
            }
                .toObservableIo()
                .doOnSubscribe { loadingDialog.show() }
                .doFinally(loadingDialog::dismiss)
                .subscribe({
                    loadWarnings()
                }, {
                    if (!SessionExpiryHandler.handleAuthError(it)) {
                        // Error 40413 gets its own delete-failed message.
                        if ((it as? HttpException)?.errorCode == 40413) {
                            toastError(R.string.price_alert_delete_failed)
                        } else {
                            ErrorHandler.handleError(it, this, "")
                        }
                    } else {
                        ErrorHandler.handleError(it, this, "")
                    }
                })
        )
    }

    /**
     * Reports success once the call returns. An exception thrown inside Single.create goes to the
     * error callback instead.
     */
    private fun deleteRequest(id: Int, it: SingleEmitter<String>) {
        API().deletePriceAlert(id)
        it.suc("suc")
    }

    private fun loadWarnings() {
        addDisposable(
            Single.create<List<PriceWarningMD>> {
                loadRequest(it)
            }
                .toObservableIo()
                .doOnSubscribe { loadingDialog.show() }
                .doFinally(loadingDialog::dismiss)
                .subscribe({
                    // An empty or null result only hides the saved-alerts section. The adapter
                    // keeps whatever data it had.
                    if (it.isNullOrEmpty()) {
                        savedWarning.setGone()
                    } else {
                        savedWarning.setVisible()
                        adapter.setNewData(it)
                    }
                }) {
                    ErrorHandler.showError(it, this)
                }
        )
    }

    private fun loadRequest(it: SingleEmitter<List<PriceWarningMD>>) {
        val md = API().listPriceWarnings(mAssetPair.uuid)
        if (md != null) {
            it.suc(md)
        }
    }

    /**
     * Refreshes the header from mAssetPair.ticker. It also updates lastClose, so later validations
     * compare against the newest close.
     */
    private fun updateTicker() {
        val ticker = mAssetPair.ticker
        lastClose = ticker.close
        closeTv.text = lastClose.formatScaleDownString(mAssetPair.quoteScale)
        volTv.text = getString(R.string.str_vol_24h, ticker.volume.formatCompactNumber())
        // The fiat line is drawn only when FiatPrice returns a value for this quote currency.
        val usdClose = FiatPrice.get(mAssetPair.quoteName, lastClose)
        if (usdClose != null) {
            marketFiat.render(usdClose)
        }
        marketChange.text = getTickerChangeText(ticker).toPercentText(withSign = true)
        // Selected styling marks a rising change. isColorReversed flips it, so a positive change
        // with reversed colours is unselected.
        if (getTickerChangeText(ticker).toBig().isPositiveValue(true)
                .xor(isColorReversed)
        ) {
            marketChange.select()
        } else {
            marketChange.unselect()
        }
    }

    private fun selectWarnType(s: String) {
        // The index is stored before the bounds check, so an unknown label leaves warnTypeIndex at
        // -1 while the other fields keep their old values.
        val i = warnTypes.indexOf(s).also { warnTypeIndex = it }
        if (i < 0) {
            return
        }
        // Indices 1, 3 and 5 are the falling variants, and the rest are rising.
        warningType = if (warnTypeIndex == 1 || warnTypeIndex == 3 || warnTypeIndex == 5) {
            PriceWarningType.FALL
        } else {
            PriceWarningType.RISE
        }
        // Indices 0 to 3 are measured against the current price. Indices 4 and 5 use the 24h
        // basis.
        priceType = if (warnTypeIndex in 0..3) {
            PriceType.COMMON
        } else {
            PriceType.AVG24H
        }
        warnTypeTv.text = s
        // Only the two fixed-price types show the quote currency as the prefix. All percent types
        // show "%".
        if (warnTypeIndex == 0 || warnTypeIndex == 1) {
            warningPrice.textResource = R.string.str_price
            warningPriceEt.setPrefix(mAssetPair.quoteName)
        } else {
            warningPriceEt.setPrefix("%")
            warningPrice.textResource = R.string.str_percent
        }
        warningPriceEt.setHint(hintIds[warnTypeIndex])
        val text = warningPriceEt.trimmedText
        // Clearing and re-setting the same text re-runs the text-changed callback. The new type's
        // decimal limit and enable rule then apply to what was already typed.
        if (!text.isBlank()) {
            warningPriceEt.setText("")
            warningPriceEt.setText(text)
        }
    }

    private fun onBackClick() {
        this.finish()
    }

    private fun onAllClick() {
        startActivity<PriceWarningAllActivity>()
    }

    private fun onTypeClick() {
        picker.show(warnTypes[warnTypeIndex])
    }

    private fun onRemindChanged(isChecked: Boolean) {
        remind = if (isChecked) {
            PriceWarningRemind.REPEAT
        } else {
            PriceWarningRemind.ONCE
        }
    }

    private fun onRemindHelpClick() {
        DialogUtils.showInfoDialog(this,
            getString(R.string.hint_str),
            getString(R.string.market_trade_price_repeat_message),
            null
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the extra is missing or malformed JSON, the screen shows a toast and closes before
        // any view is set up.
        this.mAssetPair = try {
            val json = intent.getStringExtraOrEmpty("asset_pair_json")
            Gson().fromJson(json, MyAssetPair::class.java)
        } catch (e: Exception) {
            toast(R.string.common_try_again)
            this.finish()
            return
        }
        setContentView(R.layout.activity_price_warning)
        pairNameTv.text = mAssetPair.name.replaceDashWithSlash()
        recyclerView.adapter = adapter

        back_btn.setOnClickListener {
            onBackClick()
        }

        allTv.setOnClickListener {
            onAllClick()
        }

        warnTypeTv.setOnClickListener {
            onTypeClick()
        }

        remindSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            onRemindChanged(isChecked)
        }

        helpIv.setOnClickListener {
            onRemindHelpClick()
        }

        // The prefix colour follows the theme: black on light, white otherwise.
        warningPriceEt.setShowPrefix(true)
            .setPrefixColor(R.color.black.takeIf {
                isLightTheme
            } ?: R.color.white)
            .setPrefixSize(AppUtils.spToPx(12f))

        // Keeps the input to the allowed number of decimals and enables submitting only for valid values
        warningPriceEt.addTextChangedCallback {
            val str = it.trim()
            // Counts digits after the first dot. For "12.345", index is 2 and decimals is 6 - 1 -
            // 2 = 3.
            val index = str.indexOf(".")
            val decimals = if (index < 0) {
                0
            } else {
                str.length - 1 - index
            }
            // Percent types allow two decimals, and price types allow the pair's quote scale.
            val decimalPlace = if (warnTypeIndex >= 2) {
                2
            } else {
                mAssetPair.quoteScale
            }
            // A leading dot is completed to "0." and the callback fires again on the new text.
            if (str.startsWith(".")) {
                warningPriceEt.setTextKeepCursor("0$str")
            } else if (decimals > decimalPlace.toInt()) {
                // Only the last character is dropped, which undoes one extra digit at a time. The
                // callback re-runs on the shortened text.
                val s = str.substring(0, str.length - 1)
                warningPriceEt.setTextKeepCursor(s)
            } else {
                // Fall percentages must stay under 100, since a 100% drop means a zero price.
                // Other types only need a value of zero or more.
                submitBtn.isEnabled = if (warnTypeIndex == 3 || warnTypeIndex == 5) {
                    str.toFloatOrZero() < 100f
                } else {
                    str.toBig().isZeroOrPositive()
                }
            }
        }
        submitBtn.setOnClickListener {
            submitWarning()
        }
        // The first type is applied before updateTicker, so the prefix, hint and type fields are
        // set from the start.
        selectWarnType(warnTypes[0])
        updateTicker()
    }

    override fun onPause() {
        super.onPause()
        // Stops ticker pushes while the screen is not visible. onResume creates a new
        // subscription.
        subscription?.unsubscribe()
        subscription = null
    }

    override fun onResume() {
        super.onResume()
        loadWarnings()
        // A single-pair ticker feed. Only incremental patches are used, while snapshots and errors
        // are ignored.
        subscription =
            JaltanoWebSocket.getInstance(app).subscribeTickers(
                listOf(mAssetPair.name),
                object : JaltanoWebSocket.PatchListener<List<TickerPatch>, TickerPatch> {
                    override fun snapshot(list: List<TickerPatch>) {
                    }

                    override fun update(patch: TickerPatch?) {
                        if (patch != null) {
                            // The patch is merged on the socket's thread, but the views are
                            // touched only on the UI thread.
                            mAssetPair.ticker.update(patch)
                            runOnUiThread {
                                updateTicker()
                            }
                        }
                    }

                    override fun onError(p: ApiException) {
                    }
                })
    }

    /**
     * Renders each saved alert with a direction icon, a description of its type and value, a
     * once-or-repeat label and a delete action.
     */
    private inner class PriceWarningAdapter : BaseQuickAdapter<PriceWarningMD, BaseViewHolder>(
        R.layout.item_price_warning
    ) {
        override fun convert(helper: BaseViewHolder, item: PriceWarningMD) {
            val iv = helper.getView<ImageView>(R.id.priceUpDown)
            // The icon is flipped vertically and its rise/fall choice inverted when colours are
            // reversed, so arrows stay consistent with the colour scheme.
            iv.setFlipVertical(isColorReversed)
            if ((item.type == PriceWarningType.RISE).xor(isColorReversed)
            ) {
                iv.imageResource = R.drawable.ic_price_rise
                iv.background = AppUtils.getAppDrawable(R.drawable.bg_warning_rise)
            } else {
                iv.imageResource = R.drawable.ic_price_down
                iv.background = AppUtils.getAppDrawable(R.drawable.bg_warning_drop)
            }
            // Labels reuse warnTypes: index 0 or 1 for fixed prices, 4 or 5 for 24h alerts.
            var type = when (item.priceType) {
                PriceType.COMMON -> {
                    StringBuilder().apply {
                        append(
                            if (item.type == PriceWarningType.RISE)
                                warnTypes[0]
                            else
                                warnTypes[1]
                        )
                        append(" ")
                        append(item.price.formatScaleDownString(mAssetPair.quoteScale))
                    }.toString()
                }
                PriceType.AVG24H -> {
                    StringBuilder().apply {
                        append(
                            if (item.type == PriceWarningType.RISE)
                                warnTypes[4]
                            else
                                warnTypes[5]
                        )
                        append(" ")
                        // The minus sign from a stored fall fraction is stripped, so -0.05 shows
                        // as 5% once formatPercent output ending ".00%" is shortened.
                        append(item.price?.replace("-", "")?.formatPercent()
                            ?.replace(".00%", "%"))
                    }.toString()
                }
                else -> {
                    ""
                }
            }

            helper.setText(R.id.warningType, type)

            helper.setText(
                R.id.repeatType,
                if (item.remind == PriceWarningRemind.ONCE)
                    R.string.price_warning_once
                else
                    R.string.price_warning_repeat
            )
            helper.getView<View>(R.id.warningDelete)
                .setOnClickListener {
                    // Deletes by server id and reloads the list on success.
                    deleteWarning(item.id.toIntValue())
                }
        }
    }
}
