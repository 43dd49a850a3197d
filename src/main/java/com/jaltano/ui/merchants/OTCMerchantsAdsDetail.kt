/*
 * Shows a read-only detail screen for one OTC merchant ad and lets the owner open it for editing.
 * onCreate reads the ad, the payment-method list, the coin logos and the markets from Intent
 * extras. It then resolves which enabled payment methods the ad references, inflates one row per
 * method with addGatherTypeViews and fills those rows with updateGatherTypes, so inflation has to
 * come first. The rest of onCreate copies ad fields onto labels. The edit button runs
 * loadEditData, which fetches accounts, asset prices and markets off the main thread, then
 * forwards them with the ad to PublishAndEditAdsActivity and closes this screen.
 */
package com.jaltano.ui.merchants

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.AcctValuatedAccounts
import com.jaltano.model.OTCMarkets
import com.jaltano.model.OTCMerchantsLogo
import com.jaltano.otc.Constants
import com.jaltano.otc.IOTCGather
import com.jaltano.otc.IOTCMerchantsAds
import com.jaltano.otc.IPublishAdsAssetPrice
import app.res.ApiClient
import app.res.AppConfig2
import app.shell.SessionExpiryHandler
import app.util.AppUtils
import app.util.CommonUtils
import app.util.ErrorHandler
import app.util.formatAmount
import app.util.formatGroupedSpaces
import app.util.loadCoinIcon
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_otc_merchants_ads_detail.*
import java.io.Serializable
import java.math.BigDecimal

@SuppressLint("SetTextI18n")
class OTCMerchantsAdsDetail : BaseActivity() {

    /**
     * Shown while the edit data loads; onCreate disables cancel-on-outside-touch so a stray tap
     * cannot dismiss it mid-request.
     */
    private lateinit var loadingDialog: LoadingDialog

    /**
     * Set in doOnSubscribe and cleared in doFinally, so repeated taps on edit while a request runs
     * are ignored.
     */
    private var loading = false
    private lateinit var otcGatherList: List<IOTCGather> //收款方式列表
    private lateinit var logoList: ArrayList<OTCMerchantsLogo>
    private lateinit var otcMerchantsAds: IOTCMerchantsAds
    private lateinit var otcMarkets: List<OTCMarkets>
    /**
     * Ids parsed from the ad's payment string, in the order they appear; an id may have no
     * matching method.
     */
    private val gatherIds = mutableListOf<String>()
    /**
     * Enabled methods matching gatherIds, in gatherIds order; entry i is drawn into child i of
     * gatherTypeContainer, and a repeated id adds the same method twice.
     */
    private val selectedGathers = ArrayList<IOTCGather>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otc_merchants_ads_detail)
        loadingDialog = LoadingDialog(this)
        loadingDialog.setCanceledOnTouchOutside(false)
        // The screen needs all four extras; because the casts are to non-null types, a missing
        // extra throws here.
        otcGatherList =
            intent.getSerializableExtra("payments") as List<IOTCGather>
        otcMerchantsAds = intent.getSerializableExtra("adsData") as IOTCMerchantsAds
        logoList = intent.getSerializableExtra("logo") as ArrayList<OTCMerchantsLogo>
        otcMarkets = intent.getSerializableExtra("otcMarkets") as List<OTCMarkets>
        item_back_view.setImageDrawable(CommonUtils.getThemedIcon(this, R.drawable.ic_back_arrow_left_white))
        item_back_view.setOnClickListener {
            finish()
        }

        //找出支付方式
        otcMerchantsAds.payment.split("%").forEach {
            // Each payment entry has the form "paymentMethodId-id" and entries are joined by "%", so
            // "1-3%2-7" yields the ids 3 and 7.
            gatherIds.add(it.split("-").last())
        }

        // The outer loop over ids keeps the ad's order, and a method is kept only if it is
        // switched on, so a disabled method the ad still names is not shown.
        for (str in gatherIds) {
            for (gather in otcGatherList) {
                if (gather.isOn && gather.id == str) {
                    selectedGathers.add(gather)
                }
            }
        }

        //加载支付方式view
        addGatherTypeViews()

        //logo
        val otcMerchantsLogo = logoList.firstOrNull { it.symbol == otcMerchantsAds.tokenType }
        // Finds the logo whose symbol equals the ad's token; the !! means a token with no entry in
        // logoList throws here. Both the default and the white image paths are passed in.
        val logoPath = AppUtils.selectThemePath(otcMerchantsLogo!!.logoDefault, otcMerchantsLogo!!.logoWhitet)
        logoIma.loadCoinIcon(logoPath)
        // Result is the label text, a full-width colon, then the ad id.
        tv_merchants_ads_id.text = getString(R.string.otc_merchants_ads_id) + '：' + otcMerchantsAds.id
        //货币符号
        tv_coin_type.text = otcMerchantsAds.tokenType
        // Only these four symbols get a full name; any other token leaves tv_coin_name as the
        // layout sets it.
        when (otcMerchantsAds.tokenType) {
            "EOS" -> tv_coin_name.text = "EOS"
            "BTC" -> tv_coin_name.text = "Bitcoin"
            "USDT" -> tv_coin_name.text = "Tether"
            "ETH" -> tv_coin_name.text = "Ethereum"
        }
        //单价
        tv_coin_price.text = otcMerchantsAds.price
        //法币单位
        tv_price_unit.text = otcMerchantsAds.currency

        //固定价格
        if(otcMerchantsAds.rate == "fixed") {
            // Only the literal "fixed" counts as fixed; any other rate string takes the floating
            // branch, which shows the platform and both lever rows.
            tv_ads_price_type.text = getString(R.string.otc_merchants_fix_price)
            ll_platform.visibility = View.GONE
            ll_lever.visibility = View.GONE
            ll_lever_ob.visibility = View.GONE
        }else{
            //浮动价格
            tv_ads_price_type.text = getString(R.string.otc_merchants_float_price)
            ll_platform.visibility = View.VISIBLE
            ll_lever.visibility = View.VISIBLE
            ll_lever_ob.visibility = View.VISIBLE
        }
        // Platform codes other than 1–3 leave tv_platform unchanged.
        when(otcMerchantsAds.platform) {
            1 -> tv_platform.text = "CMC"
            2 -> tv_platform.text = "BINANCE"
            3 -> tv_platform.text = "HUOBI"
        }
        // The raw rate string is shown, so a fixed ad would show "fixed" if the lever row were
        // visible.
        tv_lever.text = otcMerchantsAds.rate
        // Type 1 is labelled as a sell order with a minimum-limit caption; every other type is
        // treated as a buy order with a maximum caption, and isSelected switches the label's
        // selected-state styling.
        if (otcMerchantsAds.type == 1) {
            tv_order_type.text = getString(R.string.asset_detail_sell_order)
            tv_order_type.isSelected = false
            tv_order_limit_text.text = getString(R.string.otc_merchants_accept_min_price)
        } else {
            tv_order_type.text = getString(R.string.asset_detail_buy_order)
            tv_order_type.isSelected = true
            tv_order_limit_text.text = getString(R.string.otc_merchants_accept_max_price)
        }
        //限额
        tv_ads_limit.text = otcMerchantsAds.limitPrice

        //交易总额范围
        // 以法币计价min_pay/"price"-交易总额对应的币种数量（8位小数）
        tv_total_price_range.text = BigDecimal(otcMerchantsAds.minPay).divide(BigDecimal(otcMerchantsAds.price), 8, BigDecimal.ROUND_HALF_UP).toString() + '-' + BigDecimal(otcMerchantsAds.totalAmount).setScale(8, BigDecimal.ROUND_DOWN).toPlainString()
        // The range set just above is minPay/price rounded half-up to 8 places, then totalAmount
        // truncated to 8 places. For example, minPay 100, price 7 and totalAmount 0.123456789 give
        // "14.28571429-0.12345678". A price of zero makes the divide throw ArithmeticException.
        tv_total_price_unit.text = otcMerchantsAds.tokenType
        //交易余量
        tv_coin_amount.text = otcMerchantsAds.totalAmount.formatAmount(8)
        tv_coin_name_unit.text = otcMerchantsAds.tokenType
        // Depends on the rows that addGatherTypeViews inflated earlier in onCreate; called before
        // those rows exist, getChildAt returns null.
        updateGatherTypes()
        //是否公开作为代理商被选择
        tv_agency.text = getString(if (otcMerchantsAds.showRefer == 1) R.string.otc_merchants_show else R.string.otc_merchants_no_show)
        // showRefer and showBm use 1 for shown; any other value selects the not-shown text.
        tv_game.text = getString(if (otcMerchantsAds.showBm == 1) R.string.str_markets else R.string.otc_merchants_no_markets)
        //备注
        tv_ads_remarks.text = otcMerchantsAds.remark

        //状态为3时隐藏编辑按钮
        if (otcMerchantsAds.status == 3) {
            // Status 3 hides the edit button and its divider, so loadEditData cannot be reached
            // for such an ad.
            tv_btn_edit.visibility = View.GONE
            v_divider.visibility = View.GONE
        }

        tv_btn_edit.setOnClickListener { loadEditData() }
    }

    //设置收款方式
    private fun updateGatherTypes() {
        // Fills the row at the same index as each selected method, relying on addGatherTypeViews
        // having inflated exactly one row per method in the same order.
        selectedGathers.forEachIndexed { index, gather ->
            val child: View = gatherTypeContainer.getChildAt(index)
            if (index < selectedGathers.size) {
                val iv_gather_type: ImageView = child.findViewById(R.id.gatherTypeIma)
                val gather_name: TextView = child.findViewById(R.id.gatherType)
                val gather_account: TextView = child.findViewById(R.id.gatherNumber)
                // A paymentMethodId matching none of these branches leaves the row's layout
                // defaults but still makes it visible.
                when (gather.paymentMethodId) {
                    Constants.OTCPaymentType.BANK.value -> {
                        gather_name.setText(R.string.otc_trade_pay_bank)
                        iv_gather_type.setImageResource(R.drawable.ic_payment_bank)
                        // Bank account numbers are split into space-separated groups; the other
                        // types show their value as stored.
                        gather_account.text = gather.accountId.formatGroupedSpaces()
                    }
                    Constants.OTCPaymentType.ALIPAY.value -> {
                        gather_name.setText(R.string.otc_trade_pay_alipay)
                        iv_gather_type.setImageResource(R.drawable.ic_payment_alipay)
                        gather_account.text = gather.accountId
                    }
                    Constants.OTCPaymentType.WECHAT.value -> {
                        gather_name.setText(R.string.wechat)
                        iv_gather_type.setImageResource(R.drawable.ic_payment_wechat)
                        gather_account.text = gather.accountId
                    }
                    Constants.OTCPaymentType.PIX.value -> {
                        gather_name.setText(R.string.otc_gather_payment_pix)
                        iv_gather_type.setImageResource(R.drawable.ic_gather_pix)
                        // PIX rows show taxNum rather than accountId.
                        gather_account.text = gather.taxNum
                    }
                }
                child.visibility = View.VISIBLE
            } else {
                child.visibility = View.GONE
            }
        }
    }

    /**
     * 动态新增数据
     */
    private fun addGatherTypeViews() {
        // Each inflate is attached to gatherTypeContainer and appended after any existing
        // children, giving one row per selected method.
        selectedGathers.forEach { _ ->
            layoutInflater.inflate(
                R.layout.view_otc_merchants_ads_gather_type,
                gatherTypeContainer, true
            )
        }
    }

    private fun loadEditData() {
        // Drops the tap while a previous fetch is still running.
        if (loading) return
        // The three calls run one after another inside the emitter on the IO thread. Results are
        // stored by position (0 accounts, 1 asset price, 2 markets), and the success handler reads
        // them back by index with casts, so the order must stay in step. An exception thrown in
        // here reaches the error consumer.
        val disposable = Single.create<ArrayList<Any?>> {
            val resultList = ArrayList<Any?>()
            val valuatedAccounts = ApiClient.getInstance().otcAccounts()
            val publishAdsAssetPrice = AppConfig2.getOtcApi().getPublishAdsAssetPrice()
            val otcMarkets = ApiClient.getInstance().listOtcMarketsByFlag(true)

            resultList.add(valuatedAccounts)
            resultList.add(publishAdsAssetPrice)
            resultList.add(otcMarkets)
            // Skips delivery if the subscription was already disposed.
            if (!it.isDisposed) {
                it.onSuccess(resultList)
            }
        }.toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { loading = true; loadingDialog.show() }
            .doFinally { loading = false; loadingDialog.dismiss() }
            .subscribe({ data ->

                val intent = Intent(this, PublishAndEditAdsActivity::class.java)
                // Passes the ad, the original payment list and logos, and the freshly fetched
                // data; the casts assume the positions set in the emitter.
                intent.putExtra("adsWay", 1)
                intent.putExtra("logo", logoList) //logoList
                intent.putExtra("assetPrice", data[1] as IPublishAdsAssetPrice) //IPublishAdsAssetPrice
                intent.putExtra("account", (data[0] as AcctValuatedAccounts).accounts as Serializable) //allAccounts
                intent.putExtra("payments", otcGatherList as Serializable) //保持方式列表
                intent.putExtra("adsData", otcMerchantsAds)
                intent.putExtra("otcMarkets", data[2] as Serializable)
                startActivity(intent)
                // Closes this screen so that going back from the editor skips the now-stale detail
                // view.
                finish()
            }, {
                // Auth errors go to the session handler first; only errors it does not handle
                // reach the generic error handler.
                if (!SessionExpiryHandler.handleAuthError(it)) {
                    ErrorHandler.handleError(it, this, null)
                }
            })
        // Registers the subscription with BaseActivity's disposable tracking.
        addDisposable(disposable)
    }
}
