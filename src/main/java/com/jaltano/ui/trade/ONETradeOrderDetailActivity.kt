/*
 * Shows one OTC trade order to the user as either its buyer or its seller, and lets them act on
 * it. onCreate reads the order, the side flag and the market list from the intent. initViews then
 * wires the labels and buttons for that side once, and bindData fills every view from the current
 * order. A 10-second poll and manual refreshes both go through loadOrder, which replaces order and
 * calls bindData again, so bindData must reset every view that a later status branch may hide or
 * show. Paying, cancelling and releasing each run a call on an IO scheduler behind loadingDialog,
 * then open a result screen or post a refresh.
 */
package com.jaltano.ui.trade

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.net.Uri
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity
import com.jaltano.activity.MagnifyImageActivity
import com.jaltano.dialog.CommonDialog
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.OTCMarkets
import com.jaltano.otc.Constants
import com.jaltano.otc.IOTCOrder
import com.jaltano.otc.IOTCOtherSummary
import com.jaltano.otc.IOTCPayment
import com.jaltano.otc.OTCApiException
import com.jaltano.ui.ScrollTextView
import com.jaltano.util.SuperSwipeRefreshLayout
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.res.AppConfig2
import app.dialog2.ConfirmCancelDialog
import app.dialog2.OtcConfirmDialog
import app.dialog2.OtcPinDialog
import app.api.OtcAccountHelper
import app.util.ActivityNavigator
import app.util.PreferenceStore
import app.shell.SessionExpiryHandler
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.applyIoSchedulers
import app.util.attachLoading
import app.util.copyToClipboard
import app.util.emitSuccessIfActive
import app.util.formatGroupedSpaces
import app.util.getSerializableExtraCompat
import app.util.getTextString
import app.util.inflateLayout
import app.util.isVisible
import app.util.ActivityLauncher.loadComplainAndOpen
import app.util.ActivityLauncher.openOtcChat
import app.util.ActivityLauncher.openOtcMerchantChecked
import app.util.parseDate
import app.util.setGone
import app.util.setVisible
import app.util.toObservableIo
import app.util.setImageRes
import app.util.setTextRes
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Text for the title, amounts and prices is built with string templates, which the SetTextI18n
 * suppression covers.
 */
@SuppressLint("SetTextI18n")
class ONETradeOrderDetailActivity : BaseActivity() {

    /**
     * Alias for this, passed as the activity or Context from inside lambdas and apply blocks,
     * where this would mean the receiver.
     */
    private val activity by lazy { this }
    /**
     * Created on first use and handed to attachLoading by every action request, so all of them
     * share one dialog.
     */
    private val loadingDialog by lazy { LoadingDialog(activity) }
    /**
     * Set from the intent in onCreate and replaced by each successful loadOrder; handlers always
     * read the latest order.
     */
    private lateinit var order: IOTCOrder
    /**
     * The payment account whose id equals order.prePayAccountId. Only bindData assigns it, and
     * onCreate calls bindData before any click handler can read it.
     */
    private lateinit var payment: IOTCPayment
    /**
     * Passed on unchanged to the buy-result and sell-done screens.
     */
    private lateinit var otcMarkets: List<OTCMarkets>
    /**
     * True when the user is the buyer. It is read from the "is_buy" extra before initViews and
     * decides labels, buttons, the counterparty and which status branch runs.
     */
    private var isBuy = false
    /**
     * Per-second timer from startCountDown; bindData disposes it before each rebind so repeated
     * polls never stack timers.
     */
    private var countDownDisposable: io.reactivex.disposables.Disposable? = null
    /**
     * The current loadOrder request. A manual refresh cancels it, while a poll tick skips its turn
     * until it reports disposed.
     */
    private var refreshDisposable: io.reactivex.disposables.Disposable? = null
    /**
     * The 10-second poll started in onCreate and disposed in onDestroy.
     */
    private var pollDisposable: io.reactivex.disposables.Disposable? = null
    /**
     * Checked once in onCreate; bindData shows the open-app button for an Alipay payment only when
     * this is true, and wechatInstalled does the same for WeChat.
     */
    private var alipayInstalled = false
    private var wechatInstalled = false
    /**
     * Parses order.createdAt as GMT for both the shown creation time and the remaining pay time,
     * so changing the pattern or zone shifts both.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).apply {
        timeZone = TimeZone.getTimeZone("GMT")
    }

    /**
     * Sets the layout and wires listeners once. It reads isBuy and order.tokenType, so it must run
     * after onCreate has read the intent extras.
     */
    private fun initViews() {
        setContentView(R.layout.activity_one_trade_order_detail)
        findViewById<ImageView>(R.id.btn_back).setOnClickListener { finish() }
        // Opens chat for this order. If the hint badge is showing, the stored flag makes
        // showChatHint stay silent on every later bind.
        findViewById<ImageView>(R.id.btn_chat).setOnClickListener {
            openOtcChat(activity, order.orderNumber)
            val tvHaveViewMessage = findViewById<DittoTextView>(R.id.chatNum)
            if (tvHaveViewMessage.isVisible()) {
                PreferenceStore.put("otc_chat_hint_showed", true)
                findViewById<DittoTextView>(R.id.chatNum).setGone()
            }
        }
        // Tapping the hint badge acts as a tap on the chat button.
        findViewById<DittoTextView>(R.id.chatNum).setOnClickListener {
            findViewById<ImageView>(R.id.btn_chat).callOnClick()
        }
        //滚动
        findViewById<ScrollTextView>(R.id.remark).apply { movementMethod = ScrollingMovementMethod.getInstance() }

        //刷新
        findViewById<SuperSwipeRefreshLayout>(R.id.layout_swipe_refresh).apply {
            // Pull to refresh calls loadOrder with its defaults: spinner shown and any running
            // request cancelled.
            setOnPullRefreshListener { loadOrder() }
        }
        // The buyer side gets cancel, open-app, paid and share buttons; the seller side below gets
        // appeal and release instead.
        if (isBuy) { //购买订单
            findViewById<TextView>(R.id.tv_title).apply {
                text = "${getString(R.string.otc_trade_buy)} ${order.tokenType}"
            }
            findViewById<TextView>(R.id.totalCashTitleTv).apply {
                setTextRes(R.string.str_one_trade_order_buy_cash_title)
            }
            findViewById<TextView>(R.id.paymentTitleTv).apply {
                setTextRes(R.string.order_filter_pay_method)
            }
            findViewById<TextView>(R.id.userRealNameTitleTv).apply {
                setTextRes(R.string.str_one_trade_order_seller_real_name)
            }
            findViewById<TextView>(R.id.userNickNameTitleTv).apply {
                setTextRes(R.string.otc_order_seller_nickname)
            }
            //隐藏分割线
            findViewById<LinearLayout>(R.id.buyBottomLayout).apply {
                // A transparent divider 13dp wide and 1px high, which only spaces the bottom
                // buttons apart.
                dividerDrawable = ShapeDrawable(RectShape()).apply {
                    paint.color = Color.TRANSPARENT
                    intrinsicWidth = AppUtils.dpToPxInt(13)
                    intrinsicHeight = 1
                }
            }
            //取消订单
            findViewById<TextView>(R.id.tv_cancel_order).apply {
                background = createRoundBackground(AppUtils.resolveThemeAttr(activity, R.attr.b1_secondary_relative_to_blue_button))
                setOnClickListener { showCancelDialog() }
            }
            //打开支付应用
            findViewById<TextView>(R.id.openPaymentAppTv).apply {
                // Its visibility and label are set later by bindData, according to the payment
                // type and installed apps.
                background = createRoundBackground(AppUtils.resolveThemeAttr(activity, R.attr.b1_blue))
                setOnClickListener {
                    openPaymentApp()
                }
            }
            //已支付
            findViewById<TextView>(R.id.tv_pay).apply {
                background = createRoundBackground(AppUtils.resolveThemeAttr(activity, R.attr.b1_blue))
                setOnClickListener { showPaidDialog() }
            }
            findViewById<TextView>(R.id.btn_share_order_no).apply {
                background = createRoundBackground(AppUtils.getColor(R.color.white_EEF2F6))
                setOnClickListener { shareOrder() }
            }
        } else { //出售订单
            findViewById<TextView>(R.id.tv_title).apply {
                text = "${getString(R.string.otc_trade_sell)} ${order.tokenType}"
            }
            findViewById<TextView>(R.id.totalCashTitleTv).apply {
                setTextRes(R.string.str_one_trade_order_sell_cash_title)
            }
            findViewById<TextView>(R.id.paymentTitleTv).apply {
                setTextRes(R.string.otc_trade_payment_method)
            }
            findViewById<TextView>(R.id.userRealNameTitleTv).apply {
                setTextRes(R.string.str_one_trade_order_buyer_real_name)
            }
            findViewById<TextView>(R.id.userNickNameTitleTv).apply {
                setTextRes(R.string.otc_order_buyer_nickname)
            }
            findViewById<TextView>(R.id.btn_cancel).apply {
                background = createRoundBackground(AppUtils.resolveThemeAttr(activity, R.attr.b1_disabled_button))
            }
            // Runs shareOrder, the same action as the buyer's share button.
            findViewById<TextView>(R.id.appealTv).apply {
                background = createRoundBackground(AppUtils.resolveThemeAttr(activity, R.attr.b1_secondary_relative_to_blue_button))
                setOnClickListener { shareOrder() }
            }
            //确认放币
            findViewById<TextView>(R.id.btn_confirm_release_coin).apply {
                background = createRoundBackground(AppUtils.resolveThemeAttr(activity, R.attr.b1_blue))
                setOnClickListener {
                    showReleaseDialog()
                }
            }
        }
        // Copies totalPrice alone, without the currency that bindData appends to the shown text.
        findViewById<TextView>(R.id.tv_total).setOnClickListener {
            copyToClipboard(order.totalPrice)
        }

        // Copies the raw accountId, so a bank number is copied without the grouping spaces shown
        // in the view.
        findViewById<TextView>(R.id.tv_account_id).setOnClickListener {
            copyToClipboard(payment.accountId)
        }
        findViewById<TextView>(R.id.id_alipay_order_no).setOnClickListener {
            copyToClipboard(order.orderNumber)
        }
        // Copies whatever the view shows, which bindData sets to payment.extra.name.
        findViewById<TextView>(R.id.paymentRealNameTv).setOnClickListener {
            copyToClipboard(findViewById<TextView>(R.id.paymentRealNameTv).getTextString())
        }
        // The Pix key row copies payment.taxNum.
        findViewById<TextView>(R.id.id_pix_key).setOnClickListener {
            copyToClipboard(payment.taxNum)
        }
        findViewById<ImageView>(R.id.img_qr_code).setOnClickListener {
            showPaymentQrCode()
        }
        //联系交易方
        findViewById<LinearLayout>(R.id.layout_contract_merchant).setOnClickListener {
            contactCounterparty()
        }
        findViewById<RelativeLayout>(R.id.complainLayout).apply {
            background = createRoundBackground(AppUtils.resolveThemeAttr(activity, R.attr.b1_background))
        }
    }

    /**
     * 联系交易对象
     */
    private fun contactCounterparty() {
        // The counterparty is the seller when the user buys and the buyer when the user sells.
        val cid = if (isBuy) order.sellerCid else order.buyerCid
        // Non-merchants go to openOtcMerchantChecked with the side as "buy" or "sell". Merchants
        // first fetch the counterparty summary, then open OTCPersonalActivity with it and the cid.
        if (!AppUtils.isOtcMerchant) {
            openOtcMerchantChecked(activity, cid, if (isBuy) "buy" else "sell", order.currency)
        } else {
            addDisposable(io.reactivex.Single.create<IOTCOtherSummary> {
                it.emitSuccessIfActive(AppConfig2.getOtcApi().getOTCOtherSummaryData(cid))
            }.toObservableIo().attachLoading(loadingDialog)
                .subscribe({
                    ActivityNavigator.start(this, OTCPersonalActivity::class.java, arrayOf("data" to it, "cid" to cid))
                }, {
                    ErrorHandler.showError(it, activity)
                }))
        }
    }

    /**
     * 已支付弹窗
     */
    private fun showPaidDialog() {
        // Confirming reports payment with the order number and the id of the payment chosen in
        // bindData. The order returned by the call goes to the result screen, and this screen
        // closes.
        val commonDialog = CommonDialog.Builder(activity)
            .setContentView(R.layout.view_otc_trade_confirm_paid)
            .setCancelText(R.string.str_cancel, null)
            .setOkText(R.string.otc_order_i_have_paid) { _ ->
                addDisposable(io.reactivex.Single.create<IOTCOrder> {
                    it.emitSuccessIfActive(AppConfig2.getOtcApi().orderHasPaid(order.orderNumber, payment.id))
                }.toObservableIo().attachLoading(loadingDialog)
                    .subscribe({
                        ActivityNavigator.start(this, ONETradeBuyResultActivity::class.java, arrayOf("order" to it, "otcMarkets" to otcMarkets))
                        finish()
                    }, {
                        ErrorHandler.showError(it, activity)
                    }))
            }.build()
        commonDialog.show()
    }

    /**
     * 取消订单弹窗
     */
    private fun showCancelDialog() {
        // After confirmation, cancelOrder runs on the IO scheduler, and success only triggers a
        // refresh, so the cancelled state comes from the reloaded order. An exception thrown by
        // cancelOrder inside Single.create goes to the error callback.
        val confirmCancelDialog = ConfirmCancelDialog(activity) {
            addDisposable(io.reactivex.Single.create<Any> {
                AppConfig2.getOtcApi().cancelOrder(order.orderNumber)
                it.emitSuccessIfActive("")
            }.toObservableIo().attachLoading(loadingDialog)
                .subscribe({
                    postRefresh()
                }, {
                    ErrorHandler.showError(it, activity)
                }))
        }
        confirmCancelDialog.show()
    }

    /**
     * 在刷新控件上投递一次订单刷新
     */
    private fun postRefresh() {
        // Posting to the view queues loadOrder on the main thread, so it runs after the current
        // callback, including the countdown's completion.
        findViewById<SuperSwipeRefreshLayout>(R.id.layout_swipe_refresh).post { loadOrder() }
    }

    /**
     * 显示放币弹窗
     */
    private fun showReleaseDialog() {
        // Two steps: the confirm dialog opens the PIN dialog, and the entered PIN is sent with
        // releaseToken.
        val otcConfirmDialog = OtcConfirmDialog(activity) {
            OtcPinDialog(activity, { pin ->
                addDisposable(io.reactivex.Single.create<Any> {
                    AppConfig2.getOtcApi().releaseToken(order.orderNumber, pin)
                    it.emitSuccessIfActive("")
                }.toObservableIo().attachLoading(loadingDialog)
                    .subscribe({
                        // Asset name and amount come from the order as last loaded.
                        ActivityNavigator.start(this, ONETradeSellDoneActivity::class.java, arrayOf("asset_name" to order.tokenType, "amount" to order.amount, "otcMarkets" to otcMarkets))
                        finish()
                    }, {
                        // Runs only when handleAuthError returns false. Codes 40104 and 40355 each
                        // show a long toast with its own string, other API errors go to
                        // handleError with null, and other exceptions with an empty string.
                        if (!SessionExpiryHandler.handleAuthError(it)) {
                            if (it is OTCApiException) {
                                when (it.errorCode) {
                                    40104 -> toastShort(R.string.account_asset_pin_incorrect, Toast.LENGTH_LONG)
                                    40355 -> toastShort(R.string.asset_pin_has_freezing_with_2_hours, Toast.LENGTH_LONG)
                                    else -> ErrorHandler.handleError(it, activity, null)
                                }
                            } else
                                ErrorHandler.handleError(it, activity, "")
                        }
                    }))
            }).show()
        }
        otcConfirmDialog.show()
    }

    /**
     * 复制到剪贴板
     */
    private fun copyToClipboard(text: String) {
        // Resolves to the imported two-argument helper, not to this one-argument method, then
        // confirms with a toast.
        copyToClipboard(activity, text)
        toastSuccess(R.string.str_deposit_address_copy_to_clipboard)
    }

    /**
     * 查看大图
     */
    private fun showPaymentQrCode() {
        // Downloads payment.image to a file on the IO scheduler, then opens the magnifier with its
        // absolute path and saving enabled.
        addDisposable(io.reactivex.Single.create<File> {
            it.emitSuccessIfActive(OtcAccountHelper.downloadImage(payment.image))
        }.toObservableIo().attachLoading(loadingDialog)
            .subscribe({
                ActivityNavigator.start(this, MagnifyImageActivity::class.java, arrayOf("bigIma" to it.absolutePath, "show_save" to true))
            }, {
                ErrorHandler.showError(it, activity)
            }))
    }

    /**
     * Reloads the order and rebinds. The defaults serve manual refresh; the poll passes false
     * twice to skip the spinner and to leave an unfinished request running.
     */
    private fun loadOrder(
        isShowSwipeLoading: Boolean = true,
        dispose: Boolean = true
    ) {
        val swipeRefreshLayout = findViewById<SuperSwipeRefreshLayout>(R.id.layout_swipe_refresh)
        // No request starts while the layout reports it is refreshing.
        if (swipeRefreshLayout.isRefreshing) {
            return
        }
        if (dispose) {
            //如果是轮询，则不需要取消上次请求
            refreshDisposable?.dispose()
        } else {
            // For a poll, a previous request that is not yet disposed makes this tick return
            // instead of starting an overlapping one.
            if (refreshDisposable?.isDisposed() == false) { //如果上一次还未回来
                return
            }
        }
        refreshDisposable = OtcAccountHelper.fetchOrderDetails(order.orderNumber)
            .applyIoSchedulers()
            .doOnSubscribe({
                if (isShowSwipeLoading) {
                    // Sets refreshing only if unset. doFinally clears it after success, error or
                    // dispose.
                    swipeRefreshLayout.let { if (!it.isRefreshing) it.isRefreshing = true }
                }
            }).doFinally({
                if (isShowSwipeLoading) {
                    swipeRefreshLayout.isRefreshing = false
                }
            }).subscribe({
                // The first element of the result is taken as the order, and bindData redraws
                // everything from it.
                this.order = it[0] as IOTCOrder
                bindData()
            }, {
                ErrorHandler.showError(it, activity)
            })
        refreshDisposable?.let { addDisposable(it) }
    }

    /**
     * Redraws all order views on every load. It first shows the payment and name rows that the
     * cancelled branch hides, and hides the remark, chat hint and complaint that the status
     * branches may show again.
     */
    private fun bindData() {
        findViewById<TextView>(R.id.tv_total).apply {
            text = "${order.totalPrice} ${order.currency}"
        }
        findViewById<TextView>(R.id.tv_price).apply {
            text = "${order.price} ${order.currency}/${order.tokenType}"
        }
        findViewById<TextView>(R.id.tv_num).apply {
            text = "${order.amount} ${order.tokenType}"
        }
        findViewById<RelativeLayout>(R.id.paymentMethodLayout).setVisible()
        findViewById<FrameLayout>(R.id.paymentAccountLayout).setVisible()
        findViewById<FrameLayout>(R.id.userRealNameLayout).setVisible()
        findViewById<View>(R.id.specialDivider).setVisible()
        // The payee's real name row appears only to the buyer.
        findViewById<FrameLayout>(R.id.paymentRealNameLayout)
            .visibility = if (isBuy) View.VISIBLE else View.GONE
        // Picks the account whose id equals order.prePayAccountId. this.payment is set from it
        // further down for the copy, paid and QR handlers.
        val payment = order.payments.find { it.id == order.prePayAccountId }!!
        var accountId = payment.accountId
        // Each payment type sets its icon and labels and picks which of the bank name, QR and Pix
        // rows appear. Only WeChat and Alipay can show the open-app button, and only to a buyer
        // whose device has that app.
        when (payment.paymentType) {
            Constants.OTCPaymentType.WECHAT.value -> {
                findViewById<ImageView>(R.id.paymentIv)
                    .setImageRes(R.drawable.ic_payment_wechat)
                findViewById<TextView>(R.id.paymentNameTv)
                    .setTextRes(R.string.otc_trade_pay_wechat)
                findViewById<TextView>(R.id.paymentAccountTitleTv)
                    .setTextRes(R.string.otc_pay_wechat_account_str)
                findViewById<FrameLayout>(R.id.bankNameLayout).setGone()
                // The QR row is shown to the buyer only, who is the one paying.
                findViewById<FrameLayout>(R.id.showQRCodeLayout).visibility = if (isBuy) View.VISIBLE else View.GONE
                findViewById<FrameLayout>(R.id.pixCpfLayout).setGone()
                if (isBuy) {
                    findViewById<TextView>(R.id.openPaymentAppTv).apply {
                        visibility = if (wechatInstalled) View.VISIBLE else View.GONE
                        setTextRes(R.string.str_one_trade_order_open_wechat)
                    }
                }
            }
            Constants.OTCPaymentType.BANK.value -> {
                findViewById<ImageView>(R.id.paymentIv)
                    .setImageRes(R.drawable.ic_payment_bank)
                findViewById<TextView>(R.id.paymentNameTv)
                    .setTextRes(R.string.otc_trade_pay_bank)
                findViewById<TextView>(R.id.paymentAccountTitleTv)
                    .setTextRes(R.string.otc_payment_bank_number_title)
                findViewById<FrameLayout>(R.id.bankNameLayout).setVisible()
                findViewById<TextView>(R.id.tv_account_bank_area).text =
                    payment.extra.bankName
                findViewById<FrameLayout>(R.id.showQRCodeLayout).setGone()
                findViewById<FrameLayout>(R.id.pixCpfLayout).setGone()
                if (isBuy) {
                    findViewById<TextView>(R.id.openPaymentAppTv).setGone()
                }
                // Bank numbers are shown with grouped spaces; copying still uses the raw
                // payment.accountId.
                accountId = payment.accountId.formatGroupedSpaces()
            }
            Constants.OTCPaymentType.ALIPAY.value -> {
                findViewById<ImageView>(R.id.paymentIv)
                    .setImageRes(R.drawable.ic_payment_alipay)
                findViewById<TextView>(R.id.paymentNameTv)
                    .setTextRes(R.string.otc_trade_pay_alipay)
                findViewById<TextView>(R.id.paymentAccountTitleTv)
                    .setTextRes(R.string.otc_pay_alipay_account_str)
                findViewById<FrameLayout>(R.id.bankNameLayout).setGone()
                findViewById<FrameLayout>(R.id.showQRCodeLayout).visibility = if (isBuy) View.VISIBLE else View.GONE
                findViewById<FrameLayout>(R.id.pixCpfLayout).setGone()
                if (isBuy) {
                    findViewById<TextView>(R.id.openPaymentAppTv).apply {
                        visibility = if (alipayInstalled) View.VISIBLE else View.GONE
                        setTextRes(R.string.str_one_trade_order_open_alipay)
                    }
                }
            }
            Constants.OTCPaymentType.PIX.value -> {
                findViewById<ImageView>(R.id.paymentIv)
                    .setImageRes(R.drawable.ic_gather_pix)
                findViewById<TextView>(R.id.paymentNameTv)
                    .setTextRes(R.string.otc_gather_payment_pix)
                findViewById<TextView>(R.id.paymentAccountTitleTv)
                    .setTextRes(R.string.otc_pix_key)
                findViewById<FrameLayout>(R.id.bankNameLayout).setGone()
                findViewById<FrameLayout>(R.id.showQRCodeLayout).setGone()
                findViewById<FrameLayout>(R.id.pixCpfLayout).setVisible()
                findViewById<TextView>(R.id.id_pix_key).text = payment.taxNum
                if (isBuy) {
                    findViewById<TextView>(R.id.openPaymentAppTv).setGone()
                }
            }
        }
        findViewById<TextView>(R.id.tv_account_id).text = accountId
        findViewById<TextView>(R.id.paymentRealNameTv).text = payment.extra.name
        this.payment = payment
        // The other party: the seller for a buyer, the buyer for a seller.
        val user = (if (isBuy) order.seller else order.buyer)!!
        findViewById<TextView>(R.id.tv_name).text = user.realName
        findViewById<TextView>(R.id.tv_nick_name).text = user.nickName
        findViewById<TextView>(R.id.id_alipay_order_no).text = order.orderNumber
        // createdAt is parsed as GMT, then formatted with the shared slash format.
        findViewById<TextView>(R.id.tv_created_at).text = AppUtils.slashDateTimeFormat.format(dateFormat.parseDate(order.createdAt))
        //隐藏商家备注
        findViewById<ScrollTextView>(R.id.remark).setGone()
        //隐藏聊天提示
        findViewById<DittoTextView>(R.id.chatNum).setGone()
        //隐藏投诉信息
        findViewById<RelativeLayout>(R.id.complainLayout).setGone()
        // Stops any previous timer before a status branch may start a new one.
        countDownDisposable?.let {
            if (it.isDisposed().not()) {
                it.dispose()
            }
        }
        // Only an order in ORDER_PROCESS shows the chat hint and, by payStatus, a countdown or the
        // complaint.
        if (order.status == Constants.OrderStatus.ORDER_PROCESS.value) {
            //显示聊天提示
            showChatHint()
            //待付款
            if (order.payStatus == Constants.OrderPayStatus.UNPAID.value) {
                if (isBuy) { //买单
                    findViewById<TextView>(R.id.statusTv).setTextRes(R.string.otc_trade_wait_to_pay)
                    // The buyer sees a fixed status with the remaining time in the description;
                    // when time runs out the order is reloaded.
                    startCountDown({
                        findViewById<TextView>(R.id.statusDescrTv).text =
                            getString(R.string.otc_pay_time_left_to_pay, it)
                    }, {
                        postRefresh()
                    })
                    // The remark is filled from order.adInfo.remark through showSellerRemark, then
                    // made visible; the reset above hides it for every other state.
                    findViewById<ScrollTextView>(R.id.remark)
                        .run { OtcAccountHelper.showSellerRemark(this@ONETradeOrderDetailActivity, this, order.adInfo.remark) }
                    //显示商家备注
                    findViewById<ScrollTextView>(R.id.remark).setVisible()
                    // While unpaid the buyer's action bar shows and the appeal bar hides; once
                    // paid, the reverse holds.
                    findViewById<LinearLayout>(R.id.buyBottomLayout).setVisible()
                    findViewById<FrameLayout>(R.id.buyAppealLayout).setGone()
                } else { //卖单
                    // The seller sees the remaining time as the status text itself, with the
                    // waiting layout in place of the release button.
                    startCountDown({
                        findViewById<TextView>(R.id.statusTv).text = it
                    }, {
                        postRefresh()
                    })
                    findViewById<TextView>(R.id.statusDescrTv)
                        .setTextRes(R.string.str_one_trade_order_buyer_time_out)
                    findViewById<FrameLayout>(R.id.waitPaymentLayout).setVisible()
                    findViewById<LinearLayout>(R.id.releaseLayout).setGone()
                }
            } else if (order.payStatus == Constants.OrderPayStatus.PAID.value) { //用户已支付
                if (isBuy) { //买单
                    findViewById<TextView>(R.id.statusTv).setTextRes(R.string.otc_trade_wait_coin)
                    findViewById<TextView>(R.id.statusDescrTv).setTextRes(R.string.otc_order_i_have_paid_wait_trader)
                    findViewById<LinearLayout>(R.id.buyBottomLayout).setGone()
                    findViewById<FrameLayout>(R.id.buyAppealLayout).setVisible()
                } else {    //卖单
                    findViewById<TextView>(R.id.statusTv).setTextRes(R.string.otc_trade_wait_your_release)
                    findViewById<TextView>(R.id.statusDescrTv)
                        .setTextRes(R.string.str_one_trade_order_wait_your_release_descr)
                    findViewById<FrameLayout>(R.id.waitPaymentLayout).setGone()
                    findViewById<LinearLayout>(R.id.releaseLayout).setVisible()
                }
                // The complaint appears only after payment is marked; other states keep it hidden
                // from the reset above.
                bindComplain()
            }
        } else if (order.status == Constants.OrderStatus.ORDER_CANCEL.value) { //交易取消
            // A cancelled order hides both bottom bars and every payment and name row; the reset
            // at the top of bindData shows them again if a later load has another status.
            findViewById<TextView>(R.id.statusTv).setTextRes(R.string.otc_trade_cancel)
            findViewById<TextView>(R.id.statusDescrTv).setTextRes(R.string.str_one_trade_order_buyer_cancel)
            if (isBuy) {
                findViewById<LinearLayout>(R.id.buyBottomLayout).setGone()
                findViewById<FrameLayout>(R.id.buyAppealLayout).setGone()
            } else {
                findViewById<FrameLayout>(R.id.waitPaymentLayout).setGone()
                findViewById<LinearLayout>(R.id.releaseLayout).setGone()
            }
            findViewById<RelativeLayout>(R.id.paymentMethodLayout).setGone()
            findViewById<FrameLayout>(R.id.paymentAccountLayout).setGone()
            findViewById<FrameLayout>(R.id.showQRCodeLayout).setGone()
            findViewById<FrameLayout>(R.id.bankNameLayout).setGone()
            findViewById<FrameLayout>(R.id.userRealNameLayout).setGone()
            findViewById<FrameLayout>(R.id.paymentRealNameLayout).setGone()
            findViewById<FrameLayout>(R.id.pixCpfLayout).setGone()
            findViewById<View>(R.id.specialDivider).setGone()
        } else if (order.status == Constants.OrderStatus.ORDER_DONE.value) { //交易完成
            findViewById<TextView>(R.id.statusTv).setTextRes(R.string.otc_trade_finish)
            findViewById<TextView>(R.id.statusDescrTv).setTextRes(R.string.otc_order_complete_thank_you)
            if (isBuy) {
                findViewById<LinearLayout>(R.id.buyBottomLayout).setGone()
                findViewById<FrameLayout>(R.id.buyAppealLayout).setGone()
            } else {
                findViewById<FrameLayout>(R.id.waitPaymentLayout).setGone()
                findViewById<LinearLayout>(R.id.releaseLayout).setGone()
            }
        }
        // The call button needs callMerchant and a non-blank merchantPhone. Dashes are stripped,
        // so "12-34" dials "1234".
        if (order.callMerchant) {// 显示"呼叫商家"按钮
            val merchantPhone: String? = order.merchantPhone.takeIf { it.isNullOrBlank().not() }
            if (merchantPhone != null) {   //有商家电话，显示呼叫商家按钮
                val purePhoneNumber = merchantPhone.replace("-", "")
                findViewById<ImageView>(R.id.callBtn).setVisible()
                findViewById<ImageView>(R.id.callBtn).setOnClickListener {
                    // ACTION_DIAL opens the dialer with the number filled in; it does not place
                    // the call.
                    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$purePhoneNumber")))
                }
                //延迟展示提示
                findViewById<ImageView>(R.id.callBtn).postDelayed({
                    // Runs one second after each bind that shows the button. After the first
                    // showing, showCallTip returns at once, so repeated polls show the tip only
                    // once.
                    showCallTip()
                }, 1000)
            } else { //无商家电话，不显示呼叫商家按钮
                findViewById<ImageView>(R.id.callBtn).setGone()
            }
        } else {
            findViewById<ImageView>(R.id.callBtn).setGone()
        }
    }

    /**
     * 显示投诉信息
     */
    private fun bindComplain() {
        // With no complaint the layout is hidden and nothing else is bound.
        val complain = order.complain ?: let {
            findViewById<RelativeLayout>(R.id.complainLayout).setGone()
            return
        }
        findViewById<TextView>(R.id.tv_complain_status).text =
            when (complain.status) {
                // Status codes 1 to 3 each pick a string; any other code leaves the text empty.
                1 -> getString(R.string.otc_trade_complain_appealing)
                2 -> getString(R.string.otc_trade_complain_completed)
                3 -> getString(R.string.otc_trade_complain_failed)
                else -> ""
            }
        //投诉原因
        findViewById<TextView>(R.id.complainReason).text = (
            when (complain.reasonId) {
                // Reason ids 1 to 6 map to string resources. Any other id gives 0, which becomes
                // empty text rather than a getString call.
                1 -> R.string.otc_trade_complain_buyer_has_paid_seller_not_released
                2 -> R.string.otc_trade_complain_seller_not_received
                3 -> R.string.otc_trade_complain_other_reason
                4 -> R.string.otc_trade_complain_malicious_lock
                5 -> R.string.otc_trade_complain_buyer_timeout
                6 -> R.string.otc_trade_complain_buyer_not_real_name
                else -> 0
            }
        ).let { if (it == 0) "" else getString(it) }
        findViewById<TextView>(R.id.tv_complain_content).text = complain.detail
        findViewById<RelativeLayout>(R.id.complainLayout).setVisible()
    }

    /**
     * Counts down 15 minutes from order.createdAt. Each second it passes an "mm:ss" string to
     * onCountDown, and it calls onOrderCancel when time runs out or has already run out.
     */
    private fun startCountDown(onCountDown: (String) -> Unit, onOrderCancel: () -> Unit) {
        val currentTimeMillis = Date().time
        // Seconds elapsed since creation. Both sides are epoch milliseconds, so the GMT-parsed
        // createdAt is compared directly with the device clock.
        val timestampLeftSeconds = (currentTimeMillis - dateFormat.parseDate(order.createdAt)!!.time) / 1000
        //超过15分钟表示已经过期
        if (timestampLeftSeconds > 900L) {
            // More than 900 seconds elapsed: no timer starts, and onOrderCancel runs at once.
            onOrderCancel.invoke()
        } else {
            // Example: created 600 s ago gives duration 300. The interval emits 0 to 300 (take
            // 301), which maps to 300 down to 0 and shows "05:00" to "00:00"; completion then
            // calls onOrderCancel. An elapsed time of -30 gives duration 930, shown as "15:30".
            val duration = 900 - timestampLeftSeconds
            countDownDisposable = io.reactivex.Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(1L + duration)
                .map { duration - it }
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    // Minutes and seconds are each zero-padded to two digits, so 65 becomes
                    // "01:05".
                    val minute = it / 60 % 60
                    val second = it % 60
                    val minuteStr = if (minute < 10) "0$minute" else "$minute"
                    val secondStr = if (second < 10) "0$second" else "$second"
                    onCountDown.invoke("$minuteStr:$secondStr")
                }, {}, {
                    onOrderCancel.invoke()
                })
            countDownDisposable?.let { addDisposable(it) }
        }
    }

    /**
     * A solid fill of colorInt with 3dp corners, used for every button background set in
     * initViews.
     */
    private fun createRoundBackground(colorInt: Int): Drawable {
        val drawable = GradientDrawable()
        drawable.setColor(ColorStateList.valueOf(colorInt))
        drawable.cornerRadius = AppUtils.dpToPxRawOf(3)
        return drawable
    }

    private fun isWechatInstalled(): Boolean {
        // Asks the WeChat SDK, using the app id from AppUtils.
        return WXAPIFactory.createWXAPI(this, AppUtils.getWechatAppId()).isWXAppInstalled
    }

    private fun isAlipayInstalled(): Boolean {
        // Alipay counts as installed when some activity resolves this view intent for its URI
        // scheme.
        return Intent(
            Intent.ACTION_VIEW,
            Uri.parse("alipays://platformapi/startApp")
        ).resolveActivity(packageManager) != null
    }

    /**
     * Both the buyer's share button and the seller's appeal button call this, passing only the
     * order number.
     */
    private fun shareOrder() {
        loadComplainAndOpen(activity, order.orderNumber)
    }

    /**
     * 打开微信或者支付宝
     */
    private fun openPaymentApp() {
        // Launches the payment app by an explicit component. Any exception from startActivity,
        // such as a missing app, is caught and printed, and the screen stays as it was.
        try {
            if (payment.paymentType == Constants.OTCPaymentType.ALIPAY.value) {
                val intent = Intent(Intent.ACTION_MAIN)
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                val cmp = ComponentName(
                    "com.eg.android.AlipayGphone",
                    "com.alipay.mobile.quinox.splash.ShareDispenseActivity"
                )
                intent.component = cmp
                startActivity(intent)
            } else if (payment.paymentType == Constants.OTCPaymentType.WECHAT.value) {
                val intent = Intent(Intent.ACTION_MAIN)
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                intent.component = cmp
                startActivity(intent)
            } else if (payment.paymentType == Constants.OTCPaymentType.BANK.value) {
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 聊天提示
     */
    private fun showChatHint() {
        // Once the user has opened chat while the hint showed, the stored flag keeps the hint
        // hidden on every later bind.
        if (PreferenceStore.get("otc_chat_hint_showed", false)) {
            return
        }
        findViewById<DittoTextView>(R.id.chatNum).setVisible()
    }

    /**
     * 联系商家tip
     */
    private fun showCallTip() {
        if (PreferenceStore.get("otc_call_merchant_tip_showed", false)) {
            return
        }
        // 200dp wide, with a height that wraps the inflated tip.
        val window = PopupWindow(AppUtils.dpToPxInt(200), ViewGroup.LayoutParams.WRAP_CONTENT)
        val contentView = activity.inflateLayout(R.layout.view_call_tip)
        contentView.findViewById<DittoTextView>(R.id.btn_got_it).setOnClickListener {
            window.dismiss()
        }
        window.contentView = contentView
        // The flag is stored before showing, so the tip does not return on later binds even if it
        // is closed without tapping the button.
        PreferenceStore.put("otc_call_merchant_tip_showed", true)
        // Anchored below the call button, shifted 140dp left and 12dp up.
        window.showAsDropDown(
            findViewById<ImageView>(R.id.callBtn),
            -AppUtils.dpToPxInt(140),
            -AppUtils.dpToPxInt(12)
        )
    }

    /**
     * Without an order extra it toasts and finishes. Otherwise it reads the side and markets,
     * checks the payment apps before bindData needs them, then runs initViews, bindData and the
     * trade tip, and starts polling.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The return after finish keeps the rest of onCreate from touching the uninitialised
        // order.
        intent.getSerializableExtraCompat("order", IOTCOrder::class.java)?.let { order = it } ?: run {
            Toast.makeText(activity, R.string.common_try_again, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        isBuy = intent.getBooleanExtra("is_buy", false)
        // An unchecked cast: the extra is taken as a list of OTCMarkets as it stands.
        otcMarkets = intent.getSerializableExtra("otcMarkets") as List<OTCMarkets>
        alipayInstalled = isAlipayInstalled()
        wechatInstalled = isWechatInstalled()
        initViews()
        bindData()
        OTCOrderDetailActivity.showTradeTip(activity, isBuy)
        //每10秒轮询订单
        pollDisposable = io.reactivex.Observable.interval(0L, 10L, TimeUnit.SECONDS)
            .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe {
                // Ticks arrive on the main thread at time zero and every 10 s after. Each one
                // loads without the spinner, and skips its turn while an earlier load is still
                // running.
                loadOrder(false, false)
            }
    }

    override fun onDestroy() {
        // Stops the poll; the other requests are registered through addDisposable.
        pollDisposable?.dispose()
        super.onDestroy()
    }
}
