/*
 * Shows one OTC merchant's profile and that merchant's buy or sell ads, lets the user switch
 * between the two lists, add or remove the merchant from the blacklist, and open a trade dialog
 * from an ad. onCreate reads the cid, type, merchant and currency extras, and finishes at once if
 * the merchant is missing; it then wires the blacklist button, the adapter and the tabs before the
 * first loadAds. requestAccount, updateBlacklist and loadAds each wrap an API call in a Single run
 * through toObservableIo, show a LoadingDialog, send errors to ErrorHandler and register the
 * subscription with addDisposable. adsType is shared state: the tabs overwrite it, and both
 * loadAds and the item click read it.
 */
package com.jaltano.ui.trade

import android.os.Bundle
import android.view.View
import android.widget.Toast

import app.res.AppConfig2

import bigone.api.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jaltano.account.biz.LoginUser
import com.jaltano.activity.BaseActivity
import com.jaltano.app.OTCBlacklistEvent
import com.jaltano.dialog.LoadingDialog
import com.jaltano.otc.IOTCAccount
import com.jaltano.otc.IOTCAd
import com.jaltano.otc.IOTCSummerData
import com.jaltano.otc.OTCAccount
import com.jaltano.ui.OTCTradeDialog
import com.jaltano.view.EmptyView

import io.reactivex.Single

import kotlinx.android.synthetic.main.activity_otc_merchant.*

import app.otc.dialog.TradeLimitDialogs

import app.util.AppUtils
import app.util.DialogUtils
import app.util.ErrorHandler
import app.util.attachLoading
import app.util.emitErrorIfActive
import app.util.endsWithIgnoreCase
import app.util.getSerializableExtraCompat
import app.util.getStringExtraOrEmpty
import app.util.select
import app.util.setGone
import app.util.suc
import app.util.toObservableIo
import app.util.unselect

import app.util.setTextRes

class OTCMerchantActivity : BaseActivity() {

    /**
     * Set only from the "merchant" extra; when that extra is absent the activity finishes before
     * any code below reads it.
     */
    private lateinit var dataMerchant: IOTCSummerData
    /**
     * The merchant's cid: compared with the logged-in user's cid, sent as the blacklist target,
     * and passed to getAds as the ad filter.
     */
    private lateinit var adsCid: String
    /**
     * Lets lambdas inside the adapter's apply block, where this is the adapter, still reach the
     * activity.
     */
    private val selfActivity by lazy { this }
    private lateinit var adapter: MerChantAdapter
    private lateinit var loadingDialog: LoadingDialog
    /**
     * Current list side, "buy" or "sell"; the tab handlers overwrite it before each reload.
     */
    private lateinit var adsType: String
    /**
     * Stays empty when the extra is missing; it is passed to both the price check and getAds.
     */
    private var currency: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otc_merchant)
        intent.apply {
            adsCid = getStringExtraOrEmpty("cid")
            adsType = getStringExtraOrEmpty("type")
            val ser = getSerializableExtraCompat("merchant", IOTCSummerData::class.java)
            if (ser != null) {
                dataMerchant = ser
            } else {
                Toast.makeText(this@OTCMerchantActivity, R.string.common_try_again, Toast.LENGTH_SHORT).show()
                // The return is needed so that nothing further in onCreate touches the
                // uninitialised dataMerchant.
                finish();return
            }
            currency = getStringExtraOrEmpty("currency")
        }
        loadingDialog = LoadingDialog(this)

        // Viewing your own merchant page hides the blacklist button; otherwise its selected state
        // starts from the merchant's isBlacklist.
        if (AppUtils.loginUser.getOTCLoginStatus().cid == adsCid) {
            blackList.setGone()
        } else {
            updateBlacklistState(dataMerchant.isBlacklist)
            blackList.setOnClickListener {
                // Selected means already blacklisted, so removal runs straight away, while adding
                // asks for confirmation first.
                if (blackList.isSelected) {
                    updateBlacklist(adsCid)
                } else {
                    DialogUtils.showConfirmDialog(this@OTCMerchantActivity,
                            getString(R.string.str_add_black_list),
                            getString(R.string.str_black_list_tip),
                            getString(R.string.str_confirm), { _: View ->
                        updateBlacklist(adsCid)
                    }, getString(R.string.str_cancel), { _: View -> })
                }
            }
        }

        adapter = MerChantAdapter(this).apply {
            bindToRecyclerView(orderList)
            val builder = EmptyView.Builder(selfActivity)
            builder.withMessage(getString(R.string.str_have_no_data))
            builder.withButtonClickListener {
                loadAds()
            }
            setEmptyView(builder.build())
            // Trading runs through ordered gates: login check, price validation, trade-limit
            // check, and then the branch below.
            setOnItemChildClickListener { _: BaseQuickAdapter<*, *>, _: View, position: Int ->
                addDisposable(OTCTradeFragment.requestWithLoading(selfActivity) {
                    if (!OTCTradeFragment.ensureLoggedIn(selfActivity)) {
                        return@requestWithLoading
                    }
                    val self = selfActivity
                    val isSell = adsType == "sell"
                    // The ad is read from adapter.data by position at click time.
                    val tokenType = adapter.data[position].tokenType
                    val price = adapter.data[position].price
                    OTCTradeFragment.validateOtcPrice(self, isSell, tokenType, price, currency) {
                        TradeLimitDialogs.checkTradeLimit(selfActivity, adsType == "sell") { otcQuota ->
                            val data = adapter.data[position]
                            val otcLoginStatus = LoginUser.getInstance().getOTCLoginStatus()
                            // Branch order matters: an ad with the user's own cid is refused
                            // first, then an ad with tradeWithBM "0" when the user's role is 2; a
                            // sell ad then opens the dialog directly, and any other type first
                            // fetches the account for the ad's tokenType.
                            when {
                                data.cid == otcLoginStatus.cid -> {
                                    toastShort(R.string.otc_trade_can_not_trade_yourself, Toast.LENGTH_LONG)
                                }
                                data.tradeWithBM == "0" && otcLoginStatus.role == 2 -> {
                                    toastShort(R.string.otc_trade_can_not_trade_bm, Toast.LENGTH_LONG)
                                }
                                adsType == "sell" -> OTCTradeDialog(
                                        selfActivity,
                                        data,
                                        adsType, tradeLimit = otcQuota).show()
                                else -> requestAccount(data.tokenType) { account ->
                                    OTCTradeDialog(selfActivity,
                                            data, adsType,
                                            otcAccount = account,
                                            tradeLimit = otcQuota).show()
                                }
                            }
                        }
                    }
                })
            }
        }
        // Matches the tab click handlers: the active tab gets 20f text and is selected, the other
        // gets 14f. Any type other than "buy" highlights sell.
        if (adsType == "buy") {
            buy.setTextSize(20f)
            buy.select()
            sell.setTextSize(14f)
            sell.unselect()
        } else {
            buy.setTextSize(14f)
            buy.unselect()
            sell.setTextSize(20f)
            sell.select()
        }
        bindClickListeners()
        bindMerchantInfo()
        loadAds()
    }

    /**
     * A tab click reloads even if that tab is already active; adsType must be set before loadAds
     * because the Single reads it when it runs.
     */
    private fun bindClickListeners() {
        ivBack.setOnClickListener { finish() }
        buy.setOnClickListener {
            buy.setTextSize(20f)
            buy.select()
            sell.setTextSize(14f)
            sell.unselect()
            adsType = "buy"
            loadAds()
        }
        sell.setOnClickListener {
            buy.setTextSize(14f)
            buy.unselect()
            sell.setTextSize(20f)
            sell.select()
            adsType = "sell"
            loadAds()
        }
    }

    /**
     * Picks the first OTC account whose symbol ends with asset, ignoring case, and builds an
     * OTCAccount whose available amount is balance minus lockedBalance. For example, a balance of
     * "10.5" and a locked balance of "2" give "8.5". When no account matches, the error reaches
     * ErrorHandler and cb is never called.
     */
    private fun requestAccount(asset: String, cb: ((IOTCAccount) -> Unit)?) {
        Single.create<IOTCAccount> {
            val account = AppUtils.API().otcAccounts().accounts.firstOrNull { item ->
                item.asset.symbol.endsWithIgnoreCase(asset)
            }
            if (account != null) {
                it.suc(OTCAccount(
                        account.asset.uuid,
                        account.asset.symbol,
                        "",
                        account.asset.scale.toInt(),
                        account.balance.toBigDecimal().subtract(account.lockedBalance.toBigDecimal())
                                .toPlainString(),
                        account.lockedBalance,
                        "",
                        ""))
            } else {
                // This sends the subscriber to the error path, so no trade dialog opens for a
                // missing asset.
                it.emitErrorIfActive(RuntimeException("Cant find asset $asset"))
            }
        }
                .toObservableIo()
                .attachLoading(loadingDialog)
                .subscribe({
                    cb?.invoke(it)
                }, {
                    ErrorHandler.showError(it, this@OTCMerchantActivity)
                })
                .let { addDisposable(it) }
    }

    /**
     * Copies the merchant fields to the header views as they are, with no formatting.
     */
    private fun bindMerchantInfo() {
        tvName.text = dataMerchant.userName
        tvTradeRate.text = dataMerchant.finishRate
        tvTradeTimes.text = dataMerchant.tradeTimes
        tvBuyTimes.text = dataMerchant.buyTimes
        tvSellTimes.text = dataMerchant.sellTimes
    }

    /**
     * Uses its own LoadingDialog rather than the shared one. Whether to remove or add is decided
     * from blackList.isSelected at the moment the Single runs.
     */
    private fun updateBlacklist(cid: String) {
        val loadingDialog = LoadingDialog(this)
        Single.create<String> {
            if (blackList.isSelected) {
                AppConfig2.getOtcApi().rmBlacklist(cid)
            } else {
                AppConfig2.getOtcApi().addBlacklist(cid)
            }
            it.suc("")
        }.toObservableIo()
                .attachLoading(loadingDialog)
                .subscribe({
                    // Other screens can react to the event. The button then flips its local state
                    // instead of fetching it again from the server.
                    AppUtils.postEvent(OTCBlacklistEvent())
                    updateBlacklistState(!blackList.isSelected)
                }, {
                    ErrorHandler.showError(it, this@OTCMerchantActivity)
                })
                .let { addDisposable(it) }
    }

    /**
     * The selected state drives both the label and the action taken on the next click.
     */
    private fun updateBlacklistState(isBlacked: Boolean) {
        blackList.isSelected = isBlacked
        blackList.setTextRes(if (isBlacked)
            R.string.str_rm_black_list else R.string.str_add_black_list)
    }

    /**
     * Asks for page 1 with 25 ads, so at most 25 ads from this merchant are listed. The result
     * replaces the adapter data; an empty list shows the EmptyView, whose button calls this method
     * again.
     */
    private fun loadAds() {
        Single.create<List<IOTCAd>> {
            val ads = AppConfig2.getOtcApi().getAds(1, 25, "ALL",
                    adsType, "", adsCid, currency)
            it.suc(ads.list)
        }
                .toObservableIo()
                .attachLoading(loadingDialog)
                .subscribe({
                    adapter.setNewData(it)
                }, {
                    ErrorHandler.showError(it, this@OTCMerchantActivity)
                })
                .let { addDisposable(it) }
    }

    companion object

}
