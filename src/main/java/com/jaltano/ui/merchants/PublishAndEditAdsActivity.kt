/*
 * Lets a merchant publish a new over-the-counter ad or edit an existing one on a single form. The
 * screen gets logos, reference prices, accounts and markets from the launching Intent, collects
 * currencies for the token, then runs create-mode or edit-mode setup, both of which end in the
 * shared view wiring. Field state (token, currency, platform, rate mode, amounts, payment) lives
 * in mutable properties that listeners update, and updateSubmitState re-checks it to enable the
 * submit button. Publishing or editing calls the OTC API through an Rx Single, guarded by the
 * shared loading flag, and then opens MyAdsActivity.
 */
package com.jaltano.ui.merchants

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import bigone.api.R.id as ViewIds
import app.res.AppConfig2
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.AcctValuatedAccount
import com.jaltano.model.OTCMarkets
import com.jaltano.model.OTCMerchantsLogo
import com.jaltano.otc.Constants
import com.jaltano.otc.IOTCGather
import com.jaltano.otc.IOTCMerchantsAds
import com.jaltano.otc.IPublishAdsAssetPrice
import com.jaltano.otc.OTCApiException
import com.jaltano.ui.DotTextView
import app.dialog2.AssetSelectDialog
import app.dialog2.ConfirmDialog
import app.dialog2.OptionPicker
import io.reactivex.Single
import app.util.ErrorHandler
import app.shell.SessionExpiryHandler
import transfer.AccountType
import transfer.TransferHelper
import app.util.DialogUtils
import app.util.applySchedulers
import utils.formatUp
import app.util.getDataManager
import app.util.getStringExtraOrEmpty
import app.util.getThemeColor
import app.util.loadImage
import utils.maskAccount
import app.util.onTextChange
import app.util.AppUtils.selectThemePath
import utils.setHideHint
import app.util.suc
import java.io.Serializable
import java.math.BigDecimal

/**
 * Holds the form state for one ad. adsWay decides between publish and edit; in edit mode
 * otcMerchantsAds must be assigned before any code reads it.
 */
@SuppressLint("SetTextI18n", "StringFormatInvalid")
class PublishAndEditAdsActivity : BaseActivity() {

    /**
     * Position of the selected currency in currencyArray, passed to the currency picker as its
     * preselected entry; setCurrency keeps it in sync.
     */
    private var currencyIndex: Int = 0

    /**
     * 0 means publish a new ad and any other value means edit; read from the "adsWay" extra.
     */
    private var adsWay = 0

    /**
     * Set while a publish, edit or account-load Single is subscribed and cleared in doFinally;
     * each of those three methods returns at once while it is true, so they never overlap.
     */
    private var loading = false

    private lateinit var loadingDialog: LoadingDialog

    private lateinit var logoList: ArrayList<OTCMerchantsLogo>

    /**
     * Reference prices per token; each token's entry is an array indexed by the platform code (1,
     * 2, 3), and index 0 is read for the fill-price action.
     */
    private lateinit var assetPrice: IPublishAdsAssetPrice

    /**
     * Label text to which updateStandardPrice appends the reference price and, when a rate is
     * shown, " currency*rate".
     */
    private var valuationFormula = ""

    private var priceSource = PriceSource.HUOBI

    //All market data
    private lateinit var otcMarkets: List<OTCMarkets>
    private lateinit var accountList: List<AcctValuatedAccount>

    //Edit Ads ID
    private var adsId: String? = null

    //Edit the data needed by ads
    private var minPay = "100.00"
    private var payment = ""                    //Collection method
    /**
     * Numeric price-source code sent to the API: 3 for HUOBI, 1 for COINMARKETCAP, 2 for BINANCE,
     * as set in setPriceSource and decoded in initEditMode.
     */
    private var platform = 3                    //data source
    private var premiumRate = "0"
    /**
     * In floating mode the premium-rate listener in onFieldChanged overwrites this with the typed
     * rate, so the value is either "fixed" or the rate text.
     */
    private var rateMode = "0"                  //"fixed" for the fixed price mode, otherwise the premium rate
    private var remark = ""                     //Remark field
    private var showBm = ""
    private var showRefer = ""                  //Whether to display the recommendation code
    private var tokenType = "USDT"
    private var totalAmount = ""                //Total number

    private lateinit var currencyList: MutableList<String>

    private lateinit var currencyArray: Array<String>

    private var adsType = ""                    //Buy Sell

    /**
     * Multiplier applied to the reference price in updateStandardPrice; for example price 7.05
     * times "1.000" shows 7.05.
     */
    private var formulaRate = "1.000"

    private var gatherList: List<IOTCGather> = ArrayList()

    private val selectedPaymentNames = arrayListOf<String>()

    private val selectedGathers = arrayListOf<IOTCGather>()

    /**
     * Read by updateSubmitState as one of the submit conditions; written only through the
     * companion accessor.
     */
    private var submittable = true

    private var currency = "CNY"

    /**
     * Chosen in the picker; setAdsType turns it into the "buy" or "sell" string sent to the API.
     */
    private enum class AdsType {
        BUY,
        SELL
    }

    /**
     * Identifies which input an onFieldChanged listener belongs to, so the shared watcher can tell
     * the fields apart.
     */
    enum class PriceField {
        PRICE,          //Fixed Price
        PREMIUMRATE,    //Premium
        MAXPRICE,       //Limit price
        MINAMOUNT,      //Minimum amount
        TOTALAMOUNT     //The total number
    }

    /**
     * Reference-price providers offered in the price-source picker; each maps to one platform code
     * in setPriceSource.
     */
    enum class PriceSource {
        HUOBI,
        COINMARKETCAP,
        BINANCE
    }

    /**
     * Tokens that have reference prices in assetPrice; for any other token, prices fall back to
     * "0" or to "-".
     */
    private val tokenSymbols = arrayOf("USDT", "BTC", "ETH", "EOS")

    /**
     * Reads the launch extras, builds the currency list, then runs publish or edit setup.
     * initCurrencies has to run first because both setups read currency and currencyArray.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_and_edit_ads)
        valuationFormula = getString(R.string.otc_merchants_valuation_formula)

        findViewById<ImageView>(ViewIds.navigation_left_back).setOnClickListener {
            finish()
        }

        loadingDialog = LoadingDialog(this)
        loadingDialog.setCanceledOnTouchOutside(false)

        // The Intent must carry every one of these extras; casting a missing extra to a non-null
        // type throws.
        logoList = intent.getSerializableExtra("logo") as ArrayList<OTCMerchantsLogo>    //logo Array
        adsWay = intent.getIntExtra("adsWay", 0)                                         // 0 Published 1 edition
        assetPrice = intent.getSerializableExtra("assetPrice") as IPublishAdsAssetPrice   //Market reference price
        accountList = intent.getSerializableExtra("account") as List<AcctValuatedAccount>               //All accounts
        otcMarkets = intent.getSerializableExtra("otcMarkets") as List<OTCMarkets>        //All market data
        // Currencies are collected for the tokenType value at this moment, which is the default
        // "USDT" because edit mode assigns the ad's token only later.
        initCurrencies()
        if (adsWay == 0) {
            initCreateMode()
        } else {
            initEditMode()
        }
    }

    /**
     * Gathers the distinct currencies that the markets list for the current token, in market
     * order, and selects the first one. At least one market must match tokenType, or
     * currencyList[0] throws.
     */
    private fun initCurrencies() {
        // Legal currency type
        currencyList = arrayListOf()
        otcMarkets.forEach {
            if (tokenType == it.assetSymbol && !currencyList.contains(it.currencySymbol)) {
                currencyList.add(it.currencySymbol)
            }
        }
        // The array is created with nulls and filled in the loop that follows, so no null entry is
        // left once it finishes.
        @Suppress("UNCHECKED_CAST")
        currencyArray = arrayOfNulls<String>(currencyList.size) as Array<String>
        currencyList.forEachIndexed { index, s ->
            currencyArray[index] = s
        }
        setCurrency(currencyList[0])
    }

    /**
     * Wires the parts that both modes share: the token logo and picker, the ad-type picker, the
     * five numeric inputs with their decimal scales, the price-source picker, fixed versus
     * floating mode, payment selection, remark, balance, checkboxes and the submit button. It ends
     * by applying the price source and currency again, so the labels and scales match the final
     * state.
     */
    private fun initCommonViews() {
        // logo
        logoList.find { it.symbol == tokenType }
            .let { data ->
                val ima = findViewById<ImageView>(ViewIds.logoIma)
                // A logo entry has to exist for tokenType, or data!! throws.
                ima.loadImage(selectThemePath(data!!.logoDefault, data.logoWhitet))
            }

        // logo Click
        findViewById<RelativeLayout>(ViewIds.iden1_avatar).setOnClickListener {
            // After the dialog picks a token, the balance is refreshed so the shown amount matches
            // the new token.
            AssetSelectDialog(this, tokenType, logoList, otcMarkets) { symbol ->
                LogoSelectionHandler(this)(symbol)
                refreshBalance()
            }.show()
        }

        //Advertising selection
        OptionPicker(
            this,
            arrayOf(AdsType.BUY, AdsType.SELL),
            { type ->
                when (type) {
                    AdsType.BUY -> getString(R.string.asset_detail_buy_order)
                    AdsType.SELL -> getString(R.string.asset_detail_sell_order)
                }
            },
            { adsType ->
                setAdsType(adsType)
            }
        ).let {
            findViewById<FrameLayout>(ViewIds.iden1_word).setOnClickListener { _ ->
                it.show()
            }
        }

        // Price inputs use the decimal scale of the first market quoted in the selected currency;
        // this lookup throws if no market has that currency.
        findViewById<InputView>(ViewIds.priceInput)
            .let {
                it.scale = (otcMarkets.find { temp ->
                    temp.currencySymbol == currency
                }!!.currencyScale)
                onFieldChanged(it, PriceField.PRICE)
                it.findViewById<TextView>(R.id.rightAction).setText(R.string.otc_merchants_fill_price)
                it.findViewById<TextView>(R.id.rightAction).setOnClickListener { _ ->
                    showFillPrice()
                }
            }

        findViewById<InputView>(ViewIds.premiumRateInput)
            .let {
                // Premium rate allows three decimals whatever the currency.
                it.scale = 3
                onFieldChanged(it, PriceField.PREMIUMRATE)
                it.findViewById<TextView>(R.id.rightUnit).text = "%"
            }


        findViewById<InputView>(ViewIds.maxPriceInput)
            .let {
                it.scale = (otcMarkets.find { temp ->
                    temp.currencySymbol == currency
                }!!.currencyScale)
                onFieldChanged(it, PriceField.MAXPRICE)
            }

        findViewById<InputView>(ViewIds.minAmountInput)
            .let {
                it.scale = (otcMarkets.find { temp ->
                    temp.currencySymbol == currency
                }!!.currencyScale)
                onFieldChanged(it, PriceField.MINAMOUNT)
                it.findViewById<EditText>(ViewIds.inputView).hint =
                    getString(R.string.otc_merchants_default_one_hundred, currency)
            }

        findViewById<InputView>(ViewIds.totalAmountInput)
            .let {
                // Total amount is an amount of the token, so its scale comes from the token's
                // market, not the currency's.
                it.scale = (
                    otcMarkets.find { temp ->
                        temp.assetSymbol == tokenType
                    }!!.assetScale)
                onFieldChanged(it, PriceField.TOTALAMOUNT)
                it.findViewById<TextView>(R.id.rightUnit).text = tokenType
            }

        // Price source
        OptionPicker(
            this,
            arrayOf(
                PriceSource.HUOBI,
                PriceSource.COINMARKETCAP,
                PriceSource.BINANCE
            ),
            ExchangeNameMapper(),
            { source ->
                setPriceSource(source, tokenType, formulaRate)
            }
        ).let { priceSourcePicker ->
            findViewById<InputView>(ViewIds.fragmen_record_entrust).setOnClickListener {
                priceSourcePicker.show()
            }
        }


        // Fixed price mode
        findViewById<DittoTextView>(ViewIds.warehouse_receipt_sell_order_select_transaction_entrusted)
            .setOnClickListener {
                findViewById<DittoTextView>(ViewIds.warehouse_receipt_sell_order_select_transaction_entrusted).isSelected = true
                findViewById<DittoTextView>(ViewIds.merchants_edit_float_fixed_price).isSelected = false
                findViewById<LinearLayout>(ViewIds.warehouse_receipt_sell_order_fixed_enity).visibility = View.VISIBLE
                findViewById<LinearLayout>(ViewIds.warehouse_receipt_sell_order_float_entity).visibility = View.GONE
                rateMode = "fixed"
                updateSubmitState()
            }

        // Floating price mode
        findViewById<DittoTextView>(ViewIds.merchants_edit_float_fixed_price).setOnClickListener {
            findViewById<DittoTextView>(ViewIds.warehouse_receipt_sell_order_select_transaction_entrusted).isSelected = false
            findViewById<DittoTextView>(ViewIds.merchants_edit_float_fixed_price).isSelected = true
            findViewById<LinearLayout>(ViewIds.warehouse_receipt_sell_order_fixed_enity).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.warehouse_receipt_sell_order_float_entity).visibility = View.VISIBLE
            // Editing a floating ad keeps its premium rate
            rateMode = if (adsWay == 0) "0" else if (otcMerchantsAds.rate == "fixed") "0" else otcMerchantsAds.rate
            updateSubmitState()
            findViewById<InputView>(ViewIds.premiumRateInput).setText(rateMode)
        }

        // Chooses the starting mode by clicking it, so the click handlers above set rateMode and
        // panel visibility: fixed for a new ad or a fixed ad, floating otherwise.
        if (adsWay == 0) {
            findViewById<DittoTextView>(ViewIds.warehouse_receipt_sell_order_select_transaction_entrusted).callOnClick()
        } else if (otcMerchantsAds.rate == "fixed") {
            findViewById<DittoTextView>(ViewIds.warehouse_receipt_sell_order_select_transaction_entrusted).callOnClick()
        } else {
            findViewById<DittoTextView>(ViewIds.merchants_edit_float_fixed_price).callOnClick()
        }

        // Select payment method
        findViewById<LinearLayout>(ViewIds.lay_payment_way).setOnClickListener {
            val intent = Intent(this, MerchantsSelectGatherTypeActivity::class.java)
            intent.putExtra("payment", payment)
            // The result of request 119 comes back in onActivityResult as a payment string plus
            // the list of payment methods.
            startActivityForResult(intent, 119)
        }

        findViewById<TextView>(ViewIds.sell_order_all).setOnClickListener {
            DialogUtils.showConfirmDialog(
                this,
                getString(R.string.hint_str),
                getString(R.string.otc_merchants_standard_dialog_message),
                getString(R.string.str_i_know),
                null,
                "",
                null
            )
        }

        // Remark field
        findViewById<EditText>(ViewIds.noteInput).let { editText ->
            editText.onTextChange { text ->
                remark = text
                // Live character counter against a limit of 255.
                findViewById<TextView>(ViewIds.btn_send_phone_num).text = "${text.length} / 255"
            }
            // When the field gains focus empty, the hint text becomes real text that the user can
            // edit.
            editText.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus && editText.text.isNullOrBlank()) {
                    editText.setText(editText.hint)
                }
            }
        }

        // Available balance
        findViewById<TextView>(ViewIds.form_item_remarks).text =
            "${getString(R.string.contract_available_balance)}\uff1a"
        // Shows the balance from the accountList the screen was launched with; onResume then
        // reloads accounts and refreshes it again.
        refreshBalance()
        findViewById<ImageView>(ViewIds.contract_liquidation_risk).setOnClickListener {
            TransferHelper.startTransfer(this, AccountType.OTC, this.tokenType, "")
        }

        // Show recommendation code checkbox
        findViewById<CheckBox>(ViewIds.trade_record_file_list_line_entrustment_floating).setOnCheckedChangeListener { _, isChecked ->
            showRefer = if (isChecked) "1" else "0"
        }

        findViewById<CheckBox>(ViewIds.waring_title_text_wallet_withdrawals).setOnCheckedChangeListener { _, isChecked ->
            showBm = if (isChecked) "1" else "0"
        }

        // The listeners above fire only on a change, so the current checkbox states are copied
        // once here.
        showRefer =
            if (findViewById<CheckBox>(ViewIds.trade_record_file_list_line_entrustment_floating).isChecked) "1" else "0"
        showBm = if (findViewById<CheckBox>(ViewIds.waring_title_text_wallet_withdrawals).isChecked) "1" else "0"

        // Confirm submission/modification of advertising
        findViewById<DittoTextView>(ViewIds.dynamic_combo_text).setOnClickListener {
            // Asks for confirmation before sending; the title depends on publish or edit.
            ConfirmDialog(
                this,
                getString(if (adsWay == 0) R.string.otc_merchants_advertising else R.string.otc_merchants_edit_ads)
            ) {
                if (adsWay == 0) {      //Publish
                    startPublishAds()
                } else {                //Edit
                    startEditAds()
                }
            }.show()
        }

        // Applying the price source again after the inputs are wired fills the reference labels
        // and the price input for the current token.
        setPriceSource(priceSource, tokenType, formulaRate)
        setCurrency(currency)
    }

    /**
     * Copies the stored ad into the form fields, maps its platform code back to a PriceSource,
     * then builds the shared views. Token and ad-type selection are disabled, and the inputs,
     * checkboxes and payment rows are filled from the ad.
     */
    private fun initEditMode() {
        findViewById<TextView>(ViewIds.tab_title).text = getString(R.string.otc_merchants_edit_ads)

        gatherList = intent.getSerializableExtra("payments") as List<IOTCGather>

        // Has to be assigned before initCommonViews, whose mode handlers and initial mode choice
        // read otcMerchantsAds.
        otcMerchantsAds = intent.getSerializableExtra("adsData") as IOTCMerchantsAds             //Edit the data of advertisements
        adsId = otcMerchantsAds.id
        tokenType = otcMerchantsAds.tokenType
        platform = otcMerchantsAds.platform
        showBm = otcMerchantsAds.showBm.toString()
        showRefer = otcMerchantsAds.showRefer.toString()
        minPay = otcMerchantsAds.minPay
        totalAmount = otcMerchantsAds.totalAmount
        remark = otcMerchantsAds.remark
        currency = otcMerchantsAds.currency
        // An unknown platform code keeps the default HUOBI source.
        priceSource = when(otcMerchantsAds.platform) {
            1 -> PriceSource.COINMARKETCAP
            2 -> PriceSource.BINANCE
            3 -> PriceSource.HUOBI
            else -> priceSource
        }

        initCommonViews()

        // Transaction Details
        findViewById<TextView>(ViewIds.kyc).text = this.tokenType
        findViewById<EditText>(ViewIds.noteInput).setText(otcMerchantsAds.remark)
        // Setting isChecked fires the listeners installed in initCommonViews when the state
        // changes, which keeps showBm and showRefer in step.
        findViewById<CheckBox>(ViewIds.waring_title_text_wallet_withdrawals).isChecked = otcMerchantsAds.showBm == 1
        findViewById<CheckBox>(ViewIds.trade_record_file_list_line_entrustment_floating).isChecked = otcMerchantsAds.showRefer == 1

        // Disable other buttons
        findViewById<RelativeLayout>(ViewIds.iden1_avatar).isEnabled = false
        findViewById<FrameLayout>(ViewIds.iden1_word).isEnabled = false
        findViewById<ImageView>(ViewIds.submit_logo_image).visibility = View.GONE
        findViewById<TextView>(ViewIds.adsType).setHideHint(null)

        // A stored type of 1 means sell; any other value is treated as buy.
        if (otcMerchantsAds.type == 1) {
            setAdsType(AdsType.SELL)
        } else {
            setAdsType(AdsType.BUY)
        }

        // Fixed price mode
        findViewById<InputView>(ViewIds.priceInput).setText(otcMerchantsAds.price)
        // Float maximum price/minimum price
        if (otcMerchantsAds.rate != "fixed") {
            findViewById<InputView>(ViewIds.maxPriceInput).setText(otcMerchantsAds.limitPrice)
        }
        findViewById<InputView>(ViewIds.minAmountInput).setText(otcMerchantsAds.minPay)
        findViewById<InputView>(ViewIds.totalAmountInput).setText(otcMerchantsAds.totalAmount)
        payment = otcMerchantsAds.payment
        // The payment string is split on "%" into entries, and the part after the last "-" of each
        // entry is kept as an id. For example "a-7%b-9" yields ids "7" and "9".
        otcMerchantsAds.payment.split("%").forEach { str ->
            val method = str.split("-")
            selectedPaymentNames.add(method.last())
        }
        // Keeps only methods that are switched on and whose id matches. If several gathers share
        // an id, all of them are added.
        selectedPaymentNames.forEach { name ->
            gatherList.forEach { gather ->
                if (gather.isOn && gather.id == name) {
                    selectedGathers.add(gather)
                }
            }
        }
        findViewById<LinearLayout>(ViewIds.gatherTypeContainer).visibility = View.VISIBLE
        // refreshPaymentViews has to run before refreshGatherViews, which fills the rows by child
        // index.
        refreshPaymentViews()
        refreshGatherViews()
        updateSubmitState()
    }

    /**
     * Rebuilds the payment container with one inflated row per selected gather. Inflating with
     * attachToRoot true appends each row, so the child count equals selectedGathers.size.
     */
    private fun refreshPaymentViews() {
        // Collection method
        findViewById<LinearLayout>(ViewIds.gatherTypeContainer).let {
            if (it.childCount > 0) {
                it.removeAllViews()
            }
            for (index in 0 until selectedGathers.size) {
                layoutInflater.inflate(
                    R.layout.view_otc_merchants_ads_gather_type,
                    findViewById<LinearLayout>(ViewIds.gatherTypeContainer),
                    true
                )
            }
        }
    }

    /**
     * Sets the publish title, lets the currency arrow open a picker that calls setCurrency, builds
     * the shared views, then fills the price input from the reference price for the current
     * platform.
     */
    private fun initCreateMode() {
        findViewById<TextView>(ViewIds.tab_title).text = getString(R.string.otc_merchants_advertising)

        findViewById<InputView>(ViewIds.priceInput)
            .findViewById<ImageView>(ViewIds.currency_select_arrow)
            .setOnClickListener {
                OptionPicker(
                    this,
                    currencyArray,
                    { symbol -> symbol },
                    { symbol ->
                        setCurrency(symbol)
                    },
                    currencyIndex
                ).show()
            }

        initCommonViews()

        updatePremiumRate(tokenType, platform, adsWay)
    }

    /**
     * Applies a currency to every money input: the price and minimum inputs get the currency's
     * scale and label, the minimum hint names the currency, and the max-price input gets the
     * scale. It then records the currency and its index and updates the floating-mode options. A
     * currency with no market throws at the !! lookup.
     */
    private fun setCurrency(currency: String) {
        val i = otcMarkets.find { it.currencySymbol == currency }!!.currencyScale
        findViewById<InputView>(ViewIds.priceInput)
            .also { inputView ->
                inputView.scale = i
                inputView
                    .findViewById<TextView>(ViewIds.currency_select_text)
                    .text = currency
            }


        findViewById<InputView>(ViewIds.minAmountInput)
            .also { inputView ->
                inputView.scale = i
                inputView
                    .findViewById<TextView>(ViewIds.currency_textView)
                    .text = currency
                inputView
                    .findViewById<EditText>(ViewIds.inputView)
                    .hint = getString(R.string.otc_merchants_default_one_hundred, currency)
            }


        findViewById<InputView>(ViewIds.maxPriceInput)
            .scale = i

        // A currency missing from currencyArray gives -1.
        currencyIndex = currencyArray.indexOf(currency)
        this.currency = currency
        updateCnyVisibility()
    }

    /**
     * Floating pricing and its related controls are shown only when the currency is CNY and the
     * token is one of tokenSymbols. For example USD with USDT hides them, sets platform to 1 and
     * clicks the fixed-mode option so rateMode becomes "fixed".
     */
    private fun updateCnyVisibility() {
        // The floating price mode is only offered for CNY with USDT/BTC/ETH/EOS
        val cny = currency == "CNY" &&
                tokenSymbols.contains(tokenType)
        findViewById<DittoTextView>(ViewIds.merchants_edit_float_fixed_price).let {
            it.visibility = if (cny) View.VISIBLE else View.GONE
        }
        findViewById<RelativeLayout>(ViewIds.warehouse_receipt_str)
            .visibility = if (cny) View.VISIBLE else View.GONE
        findViewById<InputView>(ViewIds.priceInput)
            .findViewById<TextView>(ViewIds.arrow)
            .visibility = if (cny) View.VISIBLE else View.GONE
        if (!cny) {
            platform = 1
            this.findViewById<DittoTextView>(ViewIds.warehouse_receipt_sell_order_select_transaction_entrusted).callOnClick()
        }
    }

    private lateinit var otcMerchantsAds: IOTCMerchantsAds

    //Publish advertising
    private fun startPublishAds() {
        if (loading) return
        addDisposable(
            Single.create<List<OTCMarkets>> { emitter ->
                AppConfig2.getOtcApi().publishAds(currency,
                    null,
                    minPay,
                    payment,
                    platform,
                    premiumRate,
                    rateMode,
                    remark,
                    showBm,
                    showRefer,
                    tokenType,
                    totalAmount,
                    adsType)
                // The markets read after publishing are what MyAdsActivity receives.
                emitter.suc(getDataManager().getOtcMarkets())
            }
                .applySchedulers()
                .doOnSubscribe {
                    loading = true
                    loadingDialog.show()
                }
                .doFinally {
                    loading = false
                    loadingDialog.dismiss()
                }
                .subscribe({ markets ->
                    val intent = Intent(this, MyAdsActivity::class.java)
                    intent.putExtra("logo", logoList)
                    intent.putExtra("type", adsType)
                    intent.putExtra("otcMarkets", markets as Serializable)
                    startActivity(intent)
                    finish()
                }, { throwable ->
                    ErrorHandler.handleError(throwable, this, null)

                    // After the general error display, an auth error handled by the session
                    // handler stops here. Only an OTCApiException with code 200007 marks the
                    // minimum-amount input as in error.
                    if (SessionExpiryHandler.handleAuthError(throwable)) return@subscribe
                    if (throwable !is OTCApiException) return@subscribe
                    if (throwable.errorCode == 200007) {
                        findViewById<InputView>(ViewIds.minAmountInput).setError(true)
                    }
                })
        )
    }

    //Edit the ads
    private fun startEditAds() {
        if (loading) return
        addDisposable(
            Single.create<List<OTCMarkets>> { emitter ->
                AppConfig2.getOtcApi().editAds(currency,
                    adsId,
                    minPay,
                    payment,
                    platform,
                    premiumRate,
                    rateMode,
                    remark,
                    showBm,
                    showRefer,
                    tokenType,
                    totalAmount,
                    adsType
                )
                // When getOtcMarkets() returns null, the market list this screen received is passed on.
                emitter.suc(getDataManager().getOtcMarkets() ?: otcMarkets)
            }
                .applySchedulers()
                .doOnSubscribe {
                    loading = true
                    loadingDialog.show()
                }
                .doFinally {
                    loading = false
                    loadingDialog.dismiss()
                }
                .subscribe({ markets ->
                    val intent = Intent(this, MyAdsActivity::class.java)
                    intent.putExtra("logo", logoList)
                    intent.putExtra("type", adsType)
                    intent.putExtra("otcMarkets", markets as Serializable)
                    startActivity(intent)
                    finish()
                }, { throwable ->
                    ErrorHandler.handleError(throwable, this, null)

                    if (SessionExpiryHandler.handleAuthError(throwable)) return@subscribe
                    if (throwable !is OTCApiException) return@subscribe
                    if (throwable.errorCode == 200007) {
                        findViewById<InputView>(ViewIds.minAmountInput)
                            .setError(true)
                    }
                })
        )
    }

    /**
     * Reloads the account list and refreshes the balance; called from onResume so the balance
     * reflects transfers made on another screen. It does nothing while another request holds the
     * loading flag.
     */
    private fun loadAccounts() {
        if (loading) return
        addDisposable(
            Single.create<List<AcctValuatedAccount>> { emitter ->
                emitter.suc(getDataManager().getAccountManager().accounts)
            }
                .applySchedulers()
                .doOnSubscribe {
                    loading = true
                    loadingDialog.show()
                }
                .doFinally {
                    loading = false
                    loadingDialog.dismiss()
                }
                .subscribe({ accounts: List<AcctValuatedAccount> ->
                    this.accountList = accounts
                    refreshBalance()
                }) { throwable: Throwable ->
                    ErrorHandler.showError(throwable, this)
                }
        )
    }

    /**
     * Shows the balance of the first account whose asset matches tokenType, followed by the
     * symbol, or "0" with the symbol when no account matches.
     */
    private fun refreshBalance() {
        accountList.firstOrNull {
            it.asset.symbol == tokenType
        }
            .let {
                findViewById<TextView>(ViewIds.submit_logo).text = (it?.balance ?: "0") + tokenType
            }
    }

    //Get the current price fill in the fixed price
    private fun showFillPrice() {
        when (tokenType) {
            in tokenSymbols -> {
                when (tokenType) {
                    "BTC" -> assetPrice.btc
                    "EOS" -> assetPrice.eos
                    "ETH" -> assetPrice.eth
                    else -> assetPrice.usdt
                }.let {
                    if (!it[0].isNullOrBlank()) {
                        findViewById<InputView>(ViewIds.priceInput).setText(it[0])
                    }
                }
            }
            else -> findViewById<InputView>(ViewIds.priceInput).setText("0")
        }
    }

    //Update the current price of the currently selected token
    private fun updateStandardPrice(token: String, platform: Int, formulaRate: String) {
        val c = when (token) {
            in tokenSymbols -> {
                when (token) {
                    "BTC" -> assetPrice.btc
                    "EOS" -> assetPrice.eos
                    "ETH" -> assetPrice.eth
                    else -> assetPrice.usdt
                }.let {
                    if (!TextUtils.isEmpty(it[platform])) it[platform] else "-"
                }
            }
            else -> "0"
        }
        findViewById<InputView>(ViewIds.fragmen_record_entrust).setHelperText(
            if (c != "-") (BigDecimal(c).multiply(BigDecimal(formulaRate)).formatUp(2)) else "-",
            currency
        )
        if (TextUtils.isEmpty(assetPrice.usdt[platform])) {
            findViewById<DotTextView>(ViewIds.warehouse_main_scroll_view).text = valuationFormula + c
        } else {
            findViewById<DotTextView>(ViewIds.warehouse_main_scroll_view).text =
                "${valuationFormula}${c} $currency*$formulaRate"
        }
    }

    /**
     * Despite its name, this fills the two reference labels (entries 0 and 1 with a currency/token
     * unit) and sets the price input. A new ad takes the platform's reference price. An edited
     * fixed ad keeps its own price, but only when a reference entry exists. An edited floating ad
     * takes the reference price. Unlisted tokens get "0", or the stored price for an edited fixed
     * ad.
     */
    private fun updatePremiumRate(token: String, platform: Int, adsWay: Int) {
        val primaryPrice = findViewById<InputView>(ViewIds.priceInput)

        when (token) {
            in tokenSymbols -> {
                when (token) {
                    "BTC" -> assetPrice.btc
                    "EOS" -> assetPrice.eos
                    "ETH" -> assetPrice.eth
                    else -> assetPrice.usdt
                }.also {
                    this.findViewById<TextView>(ViewIds.asset_textView).text =
                        if (!TextUtils.isEmpty(it[0])) it[0] else "-"
                    this.findViewById<TextView>(ViewIds.margin_ratio).text = "$currency/$token"
                    this.findViewById<TextView>(ViewIds.latest_transaction_price_title).text =
                        if (!TextUtils.isEmpty(it[1])) it[1] else "-"
                    this.findViewById<TextView>(ViewIds.need_volume_title).text = "$currency/$token"
                }.let {
                    if (adsWay == 0) {
                        if (!TextUtils.isEmpty(it[platform])) {
                            primaryPrice.setText(it[platform])
                        }
                    } else {
                        if (otcMerchantsAds.rate == "fixed") {  //Fixed price mode
                            if (!TextUtils.isEmpty(it[platform])) {
                                primaryPrice.setText(otcMerchantsAds.price)
                            }
                        } else {
                            if (!TextUtils.isEmpty(it[platform])) {
                                primaryPrice.setText(it[platform])
                            }
                        }
                    }
                }
            }
            else -> {
                if (adsWay == 0) {  //Publish
                    primaryPrice.setText("0")
                } else {    //Edit
                    if (otcMerchantsAds.rate == "fixed") {  //Fixed price mode
                        primaryPrice.setText(otcMerchantsAds.price)
                    } else {
                        primaryPrice.setText("0")
                    }
                }
            }
        }


    }
    /**
     * Shows how far the entered price is from the reference as a percentage: (price − ref) / ref,
     * to four places with BigDecimal rounding mode 4 (HALF_UP), times 100. For example price 7.20
     * and ref 7.00 give 0.0286, shown as 2.86. A blank input or reference shows "-". The label is
     * left as it is for unlisted tokens.
     */
    private fun updatePremiumRateAssets() {
        when (tokenType) {
            in tokenSymbols -> {
                when (tokenType) {
                    "BTC" -> assetPrice.btc
                    "EOS" -> assetPrice.eos
                    "ETH" -> assetPrice.eth
                    else -> assetPrice.usdt
                }.let {
                    findViewById<TextView>(ViewIds.delimiter_line).text =
                        if (!it[platform].isNullOrBlank() && !findViewById<InputView>(
                                ViewIds.priceInput
                            ).getText().isNullOrBlank()
                        ) {
                            BigDecimal(
                                findViewById<InputView>(ViewIds.priceInput).getText()
                            ).subtract(
                                BigDecimal(it[platform])
                            ).divide(
                                BigDecimal(it[platform]),
                                4,
                                4
                            ).multiply(BigDecimal("100")).formatUp(2)
                        } else {
                            "-"
                        }
                }
            }
        }
        refreshBalance()
    }

    //Buy Sell
    private fun setAdsType(type: AdsType) {
        when (type) {
            AdsType.BUY -> {
                findViewById<TextView>(ViewIds.adsType).apply {
                    setText(R.string.asset_detail_buy_order)
                    setTextColor(getThemeColor(true))
                }
                adsType = "buy"
                findViewById<InputView>(ViewIds.maxPriceInput).setTitle(
                    R.string.otc_merchants_accept_max_price
                )
                findViewById<InputView>(ViewIds.totalAmountInput).setError(false)
            }
            AdsType.SELL -> {
                findViewById<TextView>(ViewIds.adsType).apply {
                    setText(R.string.asset_detail_sell_order)
                    setTextColor(getThemeColor(false))
                }
                adsType = "sell"
                findViewById<InputView>(ViewIds.maxPriceInput).setTitle(
                    R.string.otc_merchants_accept_min_price
                )
                findViewById<InputView>(ViewIds.totalAmountInput).let { inputView ->
                    val c = inputView.findViewById<EditText>(R.id.editText)
                    if (!c.text.isNullOrBlank()) {
                        BigDecimal(findViewById<InputView>(ViewIds.totalAmountInput).getText()).let { value: BigDecimal ->
                            accountList.find {
                                it.asset.symbol == tokenType
                            }!!.also {
                                if (value > it.availableBalance) {
                                    findViewById<InputView>(ViewIds.totalAmountInput).setError(true)
                                }
                            }
                        }
                    }
                }
            }
        }
        // This layout is visible only for sell ads.
        findViewById<RelativeLayout>(ViewIds.product_publish_submit_loading_layout)
            .visibility = if (adsType != "sell") View.GONE else View.VISIBLE
        updateSubmitState()
    }


    /**
     * Maps the source to its label and platform code, stores both, then refreshes the reference
     * line and the price input using the new code. platform must be set first because both updates
     * are given that value.
     */
    private fun setPriceSource(source: PriceSource, token: String, rate: String) {
        findViewById<InputView>(ViewIds.fragmen_record_entrust).let {
            when (source) {
                PriceSource.HUOBI -> {
                    it.setStandardPrice("huobi")
                    priceSource = PriceSource.HUOBI
                    platform = 3
                    updateStandardPrice(token, platform, rate)
                    updatePremiumRate(token, platform, adsWay)
                }
                PriceSource.COINMARKETCAP -> {
                    it.setStandardPrice("Coinmarketcap")
                    priceSource = PriceSource.COINMARKETCAP
                    platform = 1
                    updateStandardPrice(token, platform, rate)
                    updatePremiumRate(token, platform, adsWay)
                }
                PriceSource.BINANCE -> {
                    it.setStandardPrice("Binance")
                    priceSource = PriceSource.BINANCE
                    platform = 2
                    updateStandardPrice(token, platform, rate)
                    updatePremiumRate(token, platform, adsWay)
                }
            }
        }
    }

    /**
     * Runs on each return to the screen, including after the transfer or payment-selection
     * screens.
     */
    override fun onResume() {
        super.onResume()
        loadAccounts()
    }

    /**
     * Accepts any request code, as long as the result is OK and carries data. The selection is
     * rebuilt from scratch, and the container is hidden when no payment string or methods came
     * back. Unlike edit mode, gathers are matched by id without checking isOn.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data ?: return
        if (resultCode == Activity.RESULT_OK) {
            payment = data.getStringExtraOrEmpty("payment")
            gatherList = data.getSerializableExtra("paymentList") as List<IOTCGather>
            selectedPaymentNames.clear()
            selectedGathers.clear()
            if (gatherList.isNotEmpty() && payment.isNotBlank()) {
                findViewById<LinearLayout>(ViewIds.gatherTypeContainer).visibility = View.VISIBLE
                payment.split("%").forEach { str ->
                    val method = str.split("-")
                    selectedPaymentNames.add(method.last())
                }
                selectedPaymentNames.forEach { name ->
                    gatherList.forEach { gather ->
                        if (gather.id == name) {
                            selectedGathers.add(gather)
                        }
                    }
                }
                refreshPaymentViews()
                refreshGatherViews()
            } else {
                findViewById<LinearLayout>(ViewIds.gatherTypeContainer).visibility = View.GONE
            }

            updateSubmitState()
        }
    }

    /**
     * Fills row i of the container from selectedGathers[i] by payment method: bank accounts are
     * masked, Alipay and WeChat show the account id, PIX shows taxNum. Other method ids leave the
     * row's text and icon as inflated.
     */
    private fun refreshGatherViews() {
        selectedGathers.forEachIndexed { index, gather ->
            val view = findViewById<LinearLayout>(ViewIds.gatherTypeContainer).getChildAt(index)
            if (index < selectedGathers.size) {
                val gatherTypeIma = view.findViewById<ImageView>(R.id.gatherTypeIma)
                val gatherType = view.findViewById<TextView>(R.id.gatherType)
                val gatherNumber = view.findViewById<TextView>(R.id.gatherNumber)
                //Aggregate payment method
                when (gather.paymentMethodId) {
                    Constants.OTCPaymentType.BANK.value -> {
                        gatherType.setText(R.string.otc_trade_pay_bank)
                        gatherTypeIma.setImageResource(R.drawable.ic_payment_bank)
                        gatherNumber.text = gather.accountId.maskAccount()
                    }
                    Constants.OTCPaymentType.ALIPAY.value -> {
                        gatherType.setText(R.string.otc_trade_pay_alipay)
                        gatherTypeIma.setImageResource(R.drawable.ic_payment_alipay)
                        gatherNumber.text = gather.accountId
                    }
                    Constants.OTCPaymentType.WECHAT.value -> {
                        gatherType.setText(R.string.wechat)
                        gatherTypeIma.setImageResource(R.drawable.ic_payment_wechat)
                        gatherNumber.text = gather.accountId
                    }
                    Constants.OTCPaymentType.PIX.value -> {
                        gatherType.setText(R.string.otc_gather_payment_pix)
                        gatherTypeIma.setImageResource(R.drawable.ic_gather_pix)
                        gatherNumber.text = gather.taxNum
                    }
                }
                view.visibility = View.VISIBLE
            } else {
                view.visibility = View.GONE
            }

        }
    }

    /**
     * Installs one listener per input. Each change first goes to InputFieldWatcher; a price change
     * then recomputes the premium percentage, and a premium change is stored as rateMode.
     */
    private fun onFieldChanged(view: InputView, field: PriceField) {
        view.textChangeListener = {
            InputFieldWatcher(field, this, view)(it)
            when (field) {
                PriceField.PRICE -> {
                    updatePremiumRateAssets()
                }
                PriceField.PREMIUMRATE -> {
                    rateMode = view.getText()
                }
                else -> {}
            }
        }
    }

    /**
     * Enables and highlights submit only when the input for the active mode is enabled, a total is
     * entered, an ad type and a payment are chosen, and submittable is true. The active input is
     * the price field in fixed mode and the premium field otherwise.
     */
    private fun updateSubmitState() {

        val v = if (rateMode == "fixed") {
            findViewById<InputView>(ViewIds.priceInput)
        } else {
            findViewById<InputView>(ViewIds.premiumRateInput)
        }

        findViewById<DittoTextView>(ViewIds.dynamic_combo_text).let {
            it.isEnabled = !(
                    !v.isEnabled
                            || !findViewById<InputView>(ViewIds.totalAmountInput).hasText()
                            || adsType.isEmpty()
                            || payment.isEmpty()
                            || !submittable)
            it.isSelected = it.isEnabled
        }
    }


    // Static accessors for the helper classes of this screen (InputFieldWatcher, LogoSelectionHandler, SubmitClickHandler, InputApplyHandler)
    internal companion object {
        /**
         * Each accessor reads or writes one private member, or calls one private method, on the
         * given activity instance.
         */
        fun getAdsWay(a: PublishAndEditAdsActivity) = a.adsWay
        fun getAdsType(a: PublishAndEditAdsActivity) = a.adsType
        fun getAccountList(a: PublishAndEditAdsActivity) = a.accountList
        fun getOtcMarkets(a: PublishAndEditAdsActivity) = a.otcMarkets
        fun getPriceSource(a: PublishAndEditAdsActivity) = a.priceSource
        fun getTokenType(a: PublishAndEditAdsActivity) = a.tokenType
        fun setTokenType(a: PublishAndEditAdsActivity, v: String) { a.tokenType = v }
        fun getFormulaRate(a: PublishAndEditAdsActivity) = a.formulaRate
        fun setFormulaRate(a: PublishAndEditAdsActivity, v: String) { a.formulaRate = v }
        fun getRateMode(a: PublishAndEditAdsActivity) = a.rateMode
        fun setRateMode(a: PublishAndEditAdsActivity, v: String) { a.rateMode = v }
        fun setPremiumRate(a: PublishAndEditAdsActivity, v: String) { a.premiumRate = v }
        fun setMinPay(a: PublishAndEditAdsActivity, v: String) { a.minPay = v }
        fun setTotalAmount(a: PublishAndEditAdsActivity, v: String) { a.totalAmount = v }
        fun setSubmittable(a: PublishAndEditAdsActivity, v: Boolean) { a.submittable = v }
        fun updateRateDisplay(a: PublishAndEditAdsActivity, source: PriceSource, token: String, rate: String) = a.setPriceSource(source, token, rate)
        fun invokeInitCurrencies(a: PublishAndEditAdsActivity) = a.initCurrencies()
        fun invokeUpdateCnyVisibility(a: PublishAndEditAdsActivity) = a.updateCnyVisibility()
        fun invokeUpdateSubmitState(a: PublishAndEditAdsActivity) = a.updateSubmitState()
        fun invokeSetCurrency(a: PublishAndEditAdsActivity, currency: String) = a.setCurrency(currency)
        fun invokeStartPublishAds(a: PublishAndEditAdsActivity) = a.startPublishAds()
        fun invokeStartEditAds(a: PublishAndEditAdsActivity) = a.startEditAds()
    }
}
