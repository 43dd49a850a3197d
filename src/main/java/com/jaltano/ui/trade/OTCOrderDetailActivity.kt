/*
 * Shows one OTC trade order from either the buyer's or the seller's side and lets the user act on
 * it: pick a payment method and confirm payment, release tokens with a PIN, cancel, complain,
 * chat, or call the merchant. onCreate reads the order and side from the intent, wires the click
 * handlers, sets up the payment picker and styled hint texts, and then calls renderDetails.
 * renderDetails resets the shared views and redraws them from the current order's status and
 * payStatus. Every server action, the swipe refresh, the countdown end and a ten-second poll lead
 * to loadOrder, which fetches the order again, replaces the order field and calls renderDetails.
 */
package com.jaltano.ui.trade

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.ScrollingMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import app.res.AppConfig2

import bigone.api.R

import com.bramemex.lib.ditto.DittoLinearLayout
import com.bramemex.lib.ditto.DittoRelativeLayout
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.CommonDialog
import com.jaltano.dialog.LoadingDialog
import com.jaltano.otc.Constants.OTCPaymentType
import com.jaltano.otc.Constants.OrderPayStatus
import com.jaltano.otc.Constants.OrderStatus
import com.jaltano.otc.IOTCOrder
import com.jaltano.otc.IOTCPayment
import com.jaltano.ui.ScrollTextView
import com.jaltano.util.SuperSwipeRefreshLayout
import com.jaltano.view.DiyFontTextView

import app.config.Constants2 as Urls

import app.dialog2.ConfirmCancelDialog
import app.dialog2.OptionPicker
import app.dialog2.OtcConfirmDialog
import app.dialog2.OtcPinDialog

import io.reactivex.Observable
import io.reactivex.Single

import app.api.OtcAccountHelper.downloadImage
import app.api.OtcAccountHelper.fetchOrderDetails
import app.api.OtcAccountHelper.showSellerRemark

import io.reactivex.disposables.Disposable

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import app.util.PreferenceStore

import app.otc.dialog.OrderCountdown

import app.util.attachLoading
import app.util.copyToClipboard
import app.util.AppUtils.dpToPxInt
import app.util.formatDateSafe
import app.util.formatGroupedSpaces
import app.util.formatScaleDownString
import app.util.getAttrColor
import util.getColorCompat
import app.util.AppUtils.getCustomerId
import app.util.AppUtils.dotDateTimeFormat
import app.util.getLocalizedZendeskUrl
import app.util.getSerializableExtraCompat
import app.util.getThemeAttrValue
import app.util.getThemeColor
import app.util.gone
import app.util.inflate
import util.io2main
import app.util.ioToMain
import app.util.AppUtils.isOtcMerchant
import app.util.isVisible
import app.util.ActivityLauncher.loadComplainAndOpen
import app.util.ActivityLauncher.openOtcChat
import app.util.ActivityLauncher.openOtcMerchantChecked
import app.util.ActivityLauncher.openUrl
import app.util.ErrorHandler
import app.util.suc
import app.util.visible

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * The activity holds the current order, its side and the active countdown and load subscriptions
 * as state. Render helpers read this state and never fetch data themselves, so loadOrder must
 * replace order before any redraw.
 */
class OTCOrderDetailActivity : BaseActivity() {

    /**
     * Set once from the intent in onCreate, then replaced on each successful loadOrder; every
     * render method reads it directly.
     */
    private lateinit var order: IOTCOrder
    /**
     * True when the user is the buyer; it decides which counterparty is shown, which actions exist
     * and which layouts are visible.
     */
    private var isBuy = false
    private lateinit var loadingDialog: LoadingDialog

    /**
     * Parses order.createdAt as a "yyyy-MM-dd HH:mm:ss" string in GMT; renderDetails uses it for
     * the displayed time and for the countdown start.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).apply {
        timeZone = TimeZone.getTimeZone("GMT")
    }

    /**
     * Id of the payment method chosen in the picker; confirmPaid sends it to the server, and the
     * render helpers fall back to it when order.paymentTypeId is null.
     */
    private var selectedPaymentId: String = ""
    /**
     * lateinit, so every dispose goes through an isInitialized check; it only exists once an
     * unpaid order has started a countdown.
     */
    private lateinit var countDownDisposable: Disposable
    /**
     * The load in flight, kept so the next loadOrder can cancel it or skip its own run.
     */
    private var orderLoadDisposable: Disposable? = null
    /**
     * The ten-second poll from onCreate, disposed by hand in onDestroy.
     */
    private var pollDisposable: Disposable? = null

    /**
     * The activity itself, for use as the Context argument inside lambdas.
     */
    private val self by lazy { this }

    companion object {
        /**
         * Shows the first-time trade tip, with buyer or seller text, unless this customer has
         * already accepted it.
         */
        fun showTradeTip(activity: BaseActivity, isBuy: Boolean) {
            // The key includes the customer id, so each account on the device keeps its own flag.
            val spKey = "SHOW_OTC_TRADE_DETAIL_TIP_${getCustomerId()}"
            val show = PreferenceStore.get(spKey, true)
            if (!show) return
            val dialog = CommonDialog.Builder(activity)
                .setContentView(R.layout.view_otc_trade_detail_tip_dialog)
                .setOkText(R.string.str_confirm) {
                    // The flag is cleared only from the OK action, so closing the dialog any other
                    // way shows the tip again next time.
                    PreferenceStore.put(spKey, false)
                }
                .build()
            // The message view comes from the custom content layout, so it can only be set after
            // build().
            dialog.contentView.findViewById<TextView>(R.id.message).setText(
                if (isBuy) R.string.otc_trade_first_tip else R.string.otc_trade_sell_first_tip
            )
            dialog.show()
        }
    }

    /** Copies text to clipboard and shows a toast. */
    private fun setCopyOnClick(view: View, text: String) {
        // The text is captured when the listener is set, so a later reload does not change what is
        // copied until this is called again.
        view.setOnClickListener {
            copyToClipboard(self, text)
            toastSuccess(R.string.str_deposit_address_copy_to_clipboard)
        }
    }

    /** Shows the "call merchant" tooltip once. */
    private fun showCallMerchantTip() {
        // Returns early once the flag is set, which keeps repeated renderDetails calls from
        // showing the popup again.
        if (PreferenceStore.get("otc_call_merchant_tip_showed", false)) return
        // Fixed width of 200dp and height that wraps the tip content.
        val public = PopupWindow(dpToPxInt(200), ViewGroup.LayoutParams.WRAP_CONTENT)
        val root = inflate(R.layout.view_call_tip)
        root.findViewById<DittoTextView>(R.id.gotItBtn).setOnClickListener { public.dismiss() }
        public.contentView = root
        // The flag is saved before the popup shows, so the tip counts as seen however it is
        // dismissed.
        PreferenceStore.put("otc_call_merchant_tip_showed", true)
        val callButton = findViewById<ImageView>(R.id.callBtn)
        // Shifted 140dp left and 12dp up from the call button, so the tip sits over and beside the
        // button instead of below its left edge.
        public.showAsDropDown(callButton, -dpToPxInt(140), -dpToPxInt(12))
    }

    /** Shows the chat hint once. */
    private fun showChatHint() {
        // Only makes the hint visible. onChatClick saves the flag and hides it, and renderDetails
        // hides it again before each redraw.
        if (PreferenceStore.get("otc_chat_hint_showed", false)) return
        findViewById<DittoTextView>(R.id.chatNum).visible()
    }

    private fun renderPayment(payment: IOTCPayment) {
        // Selection state lives here, so both the initial call from onCreate and the picker
        // callback update what confirmPaid will send.
        selectedPaymentId = payment.id
        val ptype = payment.paymentType
        // Alipay and WeChat share one layout and differ only in icon and labels, so both go
        // through this branch.
        val isAlipay = ptype == OTCPaymentType.ALIPAY.value || ptype == OTCPaymentType.WECHAT.value
        when {
            isAlipay -> {
                findViewById<LinearLayout>(R.id.wechatAlipayPaymentLayout).visible()
                findViewById<LinearLayout>(R.id.bankPaymentLayout).gone()
                findViewById<LinearLayout>(R.id.pixPaymentLayout).gone()
                val img = findViewById<ImageView>(R.id.sPaymentIconIv)
                // The same ALIPAY test is repeated below for icon, name and account title; any
                // other type reaching this branch is treated as WeChat.
                img.setImageResource(if (payment.paymentType == OTCPaymentType.ALIPAY.value)
                    R.drawable.ic_payment_alipay else R.drawable.ic_payment_wechat)
                findViewById<TextView>(R.id.sPaymentNameTv).setText(
                    if (payment.paymentType == OTCPaymentType.ALIPAY.value)
                        R.string.otc_trade_pay_alipay else R.string.otc_trade_pay_wechat)
                findViewById<TextView>(R.id.sPaymentAccountTitleTv).setText(
                    if (payment.paymentType == OTCPaymentType.ALIPAY.value)
                        R.string.otc_pay_alipay_account_str else R.string.otc_pay_wechat_account_str)
                findViewById<TextView>(R.id.sPaymentAccountTv).setText(payment.accountId)

                // Copy account number
                setCopyOnClick(findViewById(R.id.sPaymentCopyAccountIv), payment.accountId)

                // Real name
                findViewById<TextView>(R.id.sPaymentReceiverTv).setText(payment.extra.name)
                setCopyOnClick(findViewById(R.id.sPaymentCopyReceiverIv), payment.extra.name)

                // Reference
                findViewById<TextView>(R.id.sPaymentReferTv).setText(order.referCode)
                setCopyOnClick(findViewById(R.id.sPaymentCopyReferIv), order.referCode)

                // QR code
                findViewById<ImageView>(R.id.sPaymentShowQrIv).setOnClickListener {
                    // Passing the activity lets the QR loader use its disposables and loading
                    // dialog.
                    showPaymentQrCode(this, payment)
                }
            }
            // Each branch shows its own layout and hides the other two, so switching methods in
            // the picker never leaves two layouts visible.
            ptype == OTCPaymentType.BANK.value -> {
                findViewById<LinearLayout>(R.id.wechatAlipayPaymentLayout).gone()
                findViewById<LinearLayout>(R.id.bankPaymentLayout).visible()
                findViewById<LinearLayout>(R.id.pixPaymentLayout).gone()
                findViewById<ImageView>(R.id.sPaymentIconIv).setImageResource(R.drawable.ic_payment_bank)
                findViewById<TextView>(R.id.sPaymentNameTv).setText(R.string.otc_trade_pay_bank)
                findViewById<TextView>(R.id.sBankReceiverTv).setText(payment.extra.name)
                setCopyOnClick(findViewById(R.id.sBankCopyReceiverIv), payment.extra.name)
                // Only the displayed account is grouped with spaces; the copy button below copies
                // the raw accountId.
                findViewById<TextView>(R.id.sBankAccountTv).setText(formatGroupedSpaces(payment.accountId))
                setCopyOnClick(findViewById(R.id.sBankCopyAccountIv), payment.accountId)
                findViewById<TextView>(R.id.sBankTv).setText(payment.extra.bankName)
                findViewById<TextView>(R.id.sBankReferTv).setText(order.referCode)
                setCopyOnClick(findViewById(R.id.sBankCopyReferIv), order.referCode)
            }
            // Types that match none of the branches change no layout, so the previously shown
            // method stays on screen.
            ptype == OTCPaymentType.PIX.value -> {
                findViewById<LinearLayout>(R.id.wechatAlipayPaymentLayout).gone()
                findViewById<LinearLayout>(R.id.bankPaymentLayout).gone()
                findViewById<LinearLayout>(R.id.pixPaymentLayout).visible()
                findViewById<ImageView>(R.id.sPaymentIconIv).setImageResource(R.drawable.ic_gather_pix)
                findViewById<TextView>(R.id.sPaymentNameTv).setText(R.string.otc_gather_payment_pix)
                findViewById<TextView>(R.id.pixReceiverTv).setText(payment.extra.name)
                setCopyOnClick(findViewById(R.id.pixCopyReceiverIv), payment.extra.name)
                // For PIX the payment id itself is shown and copied as the key.
                findViewById<TextView>(R.id.pixKeyTv).setText(payment.id)
                setCopyOnClick(findViewById(R.id.pixKeyCopyKeyIv), payment.id)
                findViewById<TextView>(R.id.pixCpfTv).setText(payment.taxNum)
                setCopyOnClick(findViewById(R.id.pixKeyCopyCpfIv), payment.taxNum)
            }
        }
    }

    private fun showPaymentQrCode(activity: OTCOrderDetailActivity, payment: IOTCPayment) {
        // A dialog local to this call, separate from the activity's shared loadingDialog.
        val loadingDialog = LoadingDialog(activity.self)
        // The image is downloaded and decoded on the io scheduler, and the result is delivered on
        // the main thread through io2main; the subscription is tied to the activity's disposables.
        activity.addDisposable(
            Single.create<Bitmap> { emitter ->
                emitter.suc(BitmapFactory.decodeFile(downloadImage(payment.image).path))
            }
                .io2main()
                .attachLoading(loadingDialog)
                .subscribe(
                    { bitmap ->
                        val imageView = ImageView(activity.self)
                        // The decoded bitmap is shown in a plain AlertDialog with the ImageView as
                        // its only content.
                        imageView.setImageBitmap(bitmap)
                        AlertDialog.Builder(activity.self).setView(imageView).show()
                    },
                    { err ->
                        ErrorHandler.showError(err, activity.self)
                    }
                )
        )
    }

    private fun setStatusDotColor(view: View, color: Int) {
        val drawable = GradientDrawable()
        // A 4dp corner radius makes the small status dot round; the dot gets a new drawable on
        // every call instead of tinting a shared one.
        drawable.cornerRadius = dpToPxInt(4).toFloat()
        drawable.setColor(ColorStateList.valueOf(color))
        view.setBackground(drawable)
    }

    // -- open trader profile ---------------------------------------------------

    private fun openTraderProfile(cid: String) {
        // Used only for merchants: it fetches the counterparty's summary off the main thread and
        // passes it with the cid to OTCPersonalActivity. The shared loading dialog covers the
        // request.
        addDisposable(
            Single.create<Any> { emitter ->
                emitter.suc(AppConfig2.getOtcApi().getOTCOtherSummaryData(cid))
            }
                .io2main()
                .attachLoading(loadingDialog)
                .subscribe(
                    { data ->
                        startActivity<OTCPersonalActivity>(
                            "data" to data,
                            "cid" to cid
                        )
                    },
                    { err ->
                        ErrorHandler.showError(err, self)
                    }
                )
        )
    }

    // -- click handlers --------------------------------------------------------

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onChatClick(view: View) {
        // The chat is keyed by order number.
        openOtcChat(self, order.orderNumber)
        val hint = findViewById<DittoTextView>(R.id.chatNum)
        // The flag is saved only when the hint was actually showing, so opening chat from a hidden
        // hint does not mark it as seen.
        if (hint.isVisible()) {
            PreferenceStore.put("otc_chat_hint_showed", true)
            hint.gone()
        }
    }

    private fun onChatHintClick(view: View) {
        // Tapping the hint goes through the chat button's own handler, so it saves the flag and
        // hides the hint as well.
        findViewById<ImageView>(R.id.chatBtn).callOnClick()
    }

    private fun onContactClick(view: View) {
        // Non-merchants open the counterparty's merchant page; merchants open the counterparty's
        // trader profile instead.
        val merchant = isOtcMerchant
        if (!merchant) {
            // The counterparty is the seller when buying and the buyer when selling; "buy" or
            // "sell" passes the user's own side along.
            if (isBuy) openOtcMerchantChecked(self, order.sellerCid, "buy", order.currency)
            else openOtcMerchantChecked(self, order.buyerCid, "sell", order.currency)
        } else {
            if (isBuy) openTraderProfile(order.sellerCid)
            else openTraderProfile(order.buyerCid)
        }
    }

    private fun onPaidClick(view: View) {
        // Ignored while the refresh indicator shows. Poll loads never set the indicator, so they
        // do not block this button.
        if (findViewById<SuperSwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) return

        // The buyer confirms the payment through a dialog that calls confirmPaid. The seller
        // reaches this button only after renderPaid enables it for release.
        if (isBuy) {
            val dialog = CommonDialog.Builder(self)
                .setContentView(R.layout.view_otc_trade_confirm_paid)
                .setCancelText(R.string.str_cancel, null)
                .setOkText(R.string.otc_order_i_have_paid) { confirmPaid() }
                .build()
            dialog.show()
        } else {
            // Release flow: the confirm dialog's callback opens the PIN dialog, and the PIN it
            // yields goes to releaseToken with the order number.
            OtcConfirmDialog(self) {
                // The release call runs on the io scheduler; on success the order is reloaded so
                // renderDetails shows the new status.
                OtcPinDialog(self, { pin ->
                    addDisposable(Single.create<Any> { emitter ->
                        AppConfig2.getOtcApi().releaseToken(order.orderNumber, pin)
                        // Single.create sends an exception thrown by releaseToken to the error
                        // callback, so "success" is emitted only if the call returns.
                        emitter.suc("success")
                    }.io2main().attachLoading(loadingDialog).subscribe({ loadOrder() }, { err -> ErrorHandler.showError(err, self) }))
                }).show()
            }.show()
        }
    }

    /**
     * Called by an OrderCountdown's onFinished; it reloads so the view picks up whatever state the
     * server moved the order to.
     */
    private fun onCountdownDone() {
        val swipeRefresh = findViewById<SuperSwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // Posting puts the reload on the main queue behind the current work, so the countdown's
        // callback finishes first.
        swipeRefresh.post { loadOrder() }
    }

    private fun confirmPaid() {
        addDisposable(
            Single.create<Any> { emitter ->
                AppConfig2.getOtcApi().orderHasPaid(order.orderNumber, selectedPaymentId)
                // Reached only if orderHasPaid returns; any exception goes to the error callback
                // below instead.
                emitter.suc("success")
            }
                .io2main()
                .attachLoading(loadingDialog)
                .subscribe(
                    {
                        // Posted, like onCountdownDone, so the reload runs on the main queue after
                        // this callback returns.
                        findViewById<SuperSwipeRefreshLayout>(R.id.swipeRefreshLayout).post {
                            loadOrder()
                        }
                    },
                    { err ->
                        ErrorHandler.showError(err, self)
                    }
                )
        )
    }

    // -- cancel order -----------------------------------------------------------

    private fun showCancelDialog(view: View) {
        val swipeRefresh = findViewById<SuperSwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // The cancel dialog only opens when no indicator-visible load is in flight.
        if (!swipeRefresh.isRefreshing) {
            ConfirmCancelDialog(self) {
                // On confirm, the cancel request runs in the background and a successful reply
                // reloads the order.
                addDisposable(Single.create<Any> { emitter ->
                    AppConfig2.getOtcApi().cancelOrder(order.orderNumber)
                    emitter.suc("success")
                }.io2main().attachLoading(loadingDialog).subscribe({ loadOrder() }, { err -> ErrorHandler.showError(err, self) }))
            }.show()
        }
    }

    private fun openComplaint(view: View) {
        // Complaint data is loaded and the screen opened for this order number.
        loadComplainAndOpen(self, order.orderNumber)
    }

    private fun openServiceHelp(view: View) {
        // Opens the localized help page built from USER_FORGOT_PIN_URL.
        openUrl(self, getLocalizedZendeskUrl(Urls.USER_FORGOT_PIN_URL))
    }

    // -- render sub-sections -------------------------------------------------

    private fun renderBuyPaid() {
        // Only the buyer sees which method they paid with.
        if (!isBuy) return
        findViewById<LinearLayout>(R.id.buyPaidLayout).visible()
        // Prefers the method the server recorded for the order and falls back to the one picked
        // locally.
        val paymentId = order.paymentTypeId ?: selectedPaymentId
        // Requires that order.payments contains an entry with that id.
        val orderPaymentItem = order.payments.firstOrNull { it.id == paymentId }!!
        when (orderPaymentItem.paymentType) {
            OTCPaymentType.ALIPAY.value -> {
                findViewById<ImageView>(R.id.buyPaidPaymentIv).setImageResource(R.drawable.ic_payment_alipay)
                findViewById<TextView>(R.id.buyPaidPaymentTv).setText(R.string.otc_trade_pay_alipay)
            }
            OTCPaymentType.BANK.value -> {
                findViewById<ImageView>(R.id.buyPaidPaymentIv).setImageResource(R.drawable.ic_payment_bank)
                findViewById<TextView>(R.id.buyPaidPaymentTv).setText(R.string.otc_trade_pay_bank)
            }
            OTCPaymentType.WECHAT.value -> {
                findViewById<ImageView>(R.id.buyPaidPaymentIv).setImageResource(R.drawable.ic_payment_wechat)
                findViewById<TextView>(R.id.buyPaidPaymentTv).setText(R.string.otc_trade_pay_wechat)
            }
            OTCPaymentType.PIX.value -> {
                findViewById<ImageView>(R.id.buyPaidPaymentIv).setImageResource(R.drawable.ic_gather_pix)
                findViewById<TextView>(R.id.buyPaidPaymentTv).setText(R.string.otc_gather_payment_pix)
            }
        }
        // Reference code
        val referCode = findViewById<TextView>(R.id.buyPaidReferTv)
        // The reference code is shown and copyable; renderDetails toggles its row with showRefer.
        referCode.setText(order.referCode)
        setCopyOnClick(findViewById(R.id.buyPaidCopyReferIv), order.referCode)
    }

    private fun renderMyPayments() {
        // Shown only to the seller while the order is in progress and unpaid, so the seller can
        // see which accounts the buyer may pay into.
        if (isBuy || order.status != OrderStatus.ORDER_PROCESS.value || order.payStatus != OrderPayStatus.UNPAID.value) {
            findViewById<DittoLinearLayout>(R.id.myPaymentLayout).gone()
            return
        }
        findViewById<DittoLinearLayout>(R.id.myPaymentLayout).visible()
        // Cleared first because this runs on every renderDetails, including each ten-second poll,
        // and would otherwise add duplicate rows.
        findViewById<LinearLayout>(R.id.myPaymentListLayout).removeAllViews()
        order.payments.forEachIndexed { index, payment ->
            val view = inflate(R.layout.view_otc_payment_item)
            // Each row is tagged with its payment id.
            view.tag = payment.id
            when (payment.paymentType) {
                OTCPaymentType.ALIPAY.value -> {
                    view.findViewById<ImageView>(R.id.icon).setImageResource(R.drawable.ic_payment_alipay)
                    view.findViewById<TextView>(R.id.name).setText(R.string.otc_trade_pay_alipay)
                    view.findViewById<TextView>(R.id.info).setText(payment.accountId)
                }
                OTCPaymentType.BANK.value -> {
                    view.findViewById<ImageView>(R.id.icon).setImageResource(R.drawable.ic_payment_bank)
                    view.findViewById<TextView>(R.id.name).setText(R.string.otc_trade_pay_bank)
                    // Bank rows show the bank name and the last four characters of the account,
                    // for example "*7788" for an account ending in 7788.
                    view.findViewById<TextView>(R.id.info).setText("${payment.extra.bankName} *${payment.accountId.substring(payment.accountId.length - 4, payment.accountId.length)}")
                }
                OTCPaymentType.WECHAT.value -> {
                    view.findViewById<ImageView>(R.id.icon).setImageResource(R.drawable.ic_payment_wechat)
                    view.findViewById<TextView>(R.id.name).setText(R.string.otc_trade_pay_wechat)
                    view.findViewById<TextView>(R.id.info).setText(payment.accountId)
                }
                OTCPaymentType.PIX.value -> {
                    view.findViewById<ImageView>(R.id.icon).setImageResource(R.drawable.ic_gather_pix)
                    view.findViewById<TextView>(R.id.name).setText(R.string.otc_gather_payment_pix)
                    view.findViewById<TextView>(R.id.info).setText(payment.taxNum)
                }
            }
            findViewById<LinearLayout>(R.id.myPaymentListLayout)
                .addView(view, ViewGroup.LayoutParams.MATCH_PARENT, dpToPxInt(44))
            // A 1dp divider goes after each row except the last; three payments give row, divider,
            // row, divider, row.
            if (index < order.payments.size - 1) {
                findViewById<LinearLayout>(R.id.myPaymentListLayout)
                    .addView(View(self).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            dpToPxInt(1)
                        )
                        // The divider color comes from a theme attribute, so it follows the active
                        // theme.
                        setBackgroundColor(getAttrColor(self, R.attr.b1_ve_auxiliary_line))
                    })
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun renderReceived() {
        // Only the seller sees which account received the funds.
        if (isBuy) {
            findViewById<DittoLinearLayout>(R.id.haveReceivedLayout).gone()
            return
        }
        // Shown after the buyer marks the order paid while it is still in progress, and after it
        // is done; in any other state it is hidden.
        val shouldShow = (order.status == OrderStatus.ORDER_PROCESS.value &&
                order.payStatus == OrderPayStatus.PAID.value) ||
                order.status == OrderStatus.ORDER_DONE.value

        if (!shouldShow) {
            findViewById<DittoLinearLayout>(R.id.haveReceivedLayout).gone()
            return
        }

        findViewById<DittoLinearLayout>(R.id.haveReceivedLayout).visible()
        // Completed orders use the "receiver account" label; paid orders still in progress use
        // "have received account".
        findViewById<TextView>(R.id.haveReceivedTv).setText(
            if (order.status == OrderStatus.ORDER_DONE.value)
                R.string.otc_order_receiver_account
            else
                R.string.otc_order_have_received_account
        )
        // Same lookup and precondition as renderBuyPaid: the resolved id must match an entry in
        // order.payments.
        val paymentId = order.paymentTypeId ?: selectedPaymentId
        val payment = order.payments.find { it.id == paymentId }!!
        when (payment.paymentType) {
            OTCPaymentType.ALIPAY.value -> {
                findViewById<ImageView>(R.id.haveReceivedIcon).setImageResource(R.drawable.ic_payment_alipay)
                findViewById<TextView>(R.id.haveReceivedNameTv).setText(R.string.otc_trade_pay_alipay)
                findViewById<TextView>(R.id.haveReceivedInfoTv).setText(payment.accountId)
            }
            OTCPaymentType.BANK.value -> {
                findViewById<ImageView>(R.id.haveReceivedIcon).setImageResource(R.drawable.ic_payment_bank)
                findViewById<TextView>(R.id.haveReceivedNameTv).setText(R.string.otc_trade_pay_bank)
                findViewById<TextView>(R.id.haveReceivedInfoTv).setText("${payment.extra.bankName} *${payment.accountId.substring(payment.accountId.length - 4, payment.accountId.length)}")
            }
            OTCPaymentType.WECHAT.value -> {
                findViewById<ImageView>(R.id.haveReceivedIcon).setImageResource(R.drawable.ic_payment_wechat)
                findViewById<TextView>(R.id.haveReceivedNameTv).setText(R.string.otc_trade_pay_wechat)
                findViewById<TextView>(R.id.haveReceivedInfoTv).setText(payment.accountId)
            }
            OTCPaymentType.PIX.value -> {
                findViewById<ImageView>(R.id.haveReceivedIcon).setImageResource(R.drawable.ic_gather_pix)
                findViewById<TextView>(R.id.haveReceivedNameTv).setText(R.string.otc_gather_payment_pix)
                findViewById<TextView>(R.id.haveReceivedInfoTv).setText(payment.taxNum)
            }
        }
    }

    private fun renderPaid() {
        // Paid but not finished: orange dot, the paid method for buyers, complaint state, and no
        // payment layout or service link.
        setStatusDotColor(findViewById(R.id.statusDot), getColorCompat(R.color.orange_F5A623))
        renderBuyPaid()
        findViewById<DittoLinearLayout>(R.id.paymentLayout).gone()
        findViewById<TextView>(R.id.service).gone()
        renderComplaint()
        if (isBuy) {
            findViewById<TextView>(R.id.statusTv).setText(R.string.otc_trade_wait_coin)
            findViewById<TextView>(R.id.toPayTitleTv).setText(R.string.otc_trade_you_have_paid)
            findViewById<LinearLayout>(R.id.bottom).gone()
        } else {
            findViewById<TextView>(R.id.statusTv).setText(R.string.otc_trade_wait_your_release)
            findViewById<TextView>(R.id.toPayTitleTv).setText(R.string.otc_order_sell_coin_total)
            // A paid order has nothing left to count down, so any countdown still running from the
            // unpaid state is stopped.
            if (::countDownDisposable.isInitialized && !countDownDisposable.isDisposed()) countDownDisposable.dispose()
            findViewById<TextView>(R.id.submit).apply {
                // The release button names the token type and is enabled here; onPaidClick's
                // seller branch then starts the PIN flow.
                setText(getString(R.string.otc_order_release_coin, order.tokenType))
                isEnabled = true
            }
            findViewById<LinearLayout>(R.id.bottom).visible()
        }
    }

    /**
     * Complaints apply only while the order is in progress and marked paid. With no complaint it
     * shows the link to open one; with one it shows its status, reason and detail instead.
     */
    private fun renderComplaint() {
        // Show complaint status if exists
        if (order.status != OrderStatus.ORDER_PROCESS.value ||
            order.payStatus != OrderPayStatus.PAID.value
        ) {
            findViewById<TextView>(R.id.complain).gone()
            findViewById<DittoRelativeLayout>(R.id.complainLayout).gone()
            return
        }
        val complaint = order.complain
        if (complaint == null) {
            findViewById<TextView>(R.id.complain).visible()
            findViewById<DittoRelativeLayout>(R.id.complainLayout).gone()
            return
        }
        findViewById<TextView>(R.id.complain).gone()
        // Status codes 1 to 3 map to appealing, completed and failed; any other code leaves the
        // text empty.
        findViewById<TextView>(R.id.complainStatusTv).text = when (complaint.status) {
            1 -> getString(R.string.otc_trade_complain_appealing)
            2 -> getString(R.string.otc_trade_complain_completed)
            3 -> getString(R.string.otc_trade_complain_failed)
            else -> ""
        }
        // Reason ids 1 to 6 map to string resources; 0 marks an unknown id and turns into an empty
        // string rather than a lookup.
        findViewById<TextView>(R.id.complainReason).text = (
            when (complaint.reasonId) {
                1 -> R.string.otc_trade_complain_buyer_has_paid_seller_not_released
                2 -> R.string.otc_trade_complain_seller_not_received
                3 -> R.string.otc_trade_complain_other_reason
                4 -> R.string.otc_trade_complain_malicious_lock
                5 -> R.string.otc_trade_complain_buyer_timeout
                6 -> R.string.otc_trade_complain_buyer_not_real_name
                else -> 0
            }
        ).let { if (it == 0) "" else getString(it) }
        findViewById<TextView>(R.id.complainDetail).text = complaint.detail
        findViewById<DittoRelativeLayout>(R.id.complainLayout).visible()
    }

    /**
     * Cancelled orders hide every action, the complaint UI, the real-name block and the bottom
     * bar, and show a grey dot.
     */
    private fun renderCancelled() {
        setStatusDotColor(findViewById(R.id.statusDot), getThemeAttrValue(self, R.attr.b1_grey_button_text_gray))
        findViewById<TextView>(R.id.statusTv).text = getString(R.string.otc_trade_cancel)
        findViewById<DittoLinearLayout>(R.id.paymentLayout).gone()
        findViewById<FrameLayout>(R.id.tradeRealNameLayout).gone()
        findViewById<TextView>(R.id.complain).gone()
        findViewById<DittoRelativeLayout>(R.id.complainLayout).gone()
        findViewById<TextView>(R.id.service).gone()
        findViewById<LinearLayout>(R.id.bottom).gone()
        if (isBuy) {
            findViewById<TextView>(R.id.toPayTitleTv).text =
                getString(R.string.otc_trade_you_have_to_pay)
        } else {
            findViewById<TextView>(R.id.toPayTitleTv).text =
                getString(R.string.otc_order_sell_coin_total)
        }
    }

    private fun renderSubStatus() {
        // Cleared first so a state without a sub-status does not keep text from an earlier render;
        // an unpaid order's countdown writes into this same view later.
        findViewById<TextView>(R.id.subStatusTv).setText("")
        when (order.status) {
            OrderStatus.ORDER_PROCESS.value -> {
                if (order.payStatus == OrderPayStatus.PAID.value) {
                    // Paid, waiting
                    if (isBuy) {
                        findViewById<TextView>(R.id.subStatusTv)
                            .setText(R.string.otc_order_i_have_paid_wait_trader)
                    } else {
                        findViewById<TextView>(R.id.subStatusTv)
                            .setText(R.string.otc_order_trader_have_paid_wait_you)
                    }
                }
            }
            OrderStatus.ORDER_DONE.value -> {
                findViewById<TextView>(R.id.subStatusTv)
                    .setText(R.string.otc_order_complete_thank_you)
            }
            OrderStatus.ORDER_CANCEL.value -> {
                findViewById<TextView>(R.id.subStatusTv)
                    .setText(R.string.otc_order_buyer_have_canceled)
            }
        }
    }

    /**
     * Redraws the whole screen from order. It first sets the fields shared by every state and
     * resets the state-dependent views, then runs the section helpers and finally the branch for
     * the current status. It is safe to call again on each reload.
     */
    private fun renderDetails() {
        if (isBuy) {
            findViewById<TextView>(R.id.titleSideTv).apply {
                text = getString(R.string.otc_trade_buy)
                setTextColor(getThemeColor(true))
            }
            findViewById<DittoLinearLayout>(R.id.paymentLayout).visible()
            findViewById<TextView>(R.id.traderRealNameTitleTv).setText(R.string.str_one_trade_order_seller_real_name)
            // The buyer sees the seller's names and the seller sees the buyer's, so the matching
            // party must be present on the order.
            findViewById<TextView>(R.id.traderRealNameTv).text = order.seller!!.realName
            findViewById<TextView>(R.id.traderTitleTv).setText(R.string.otc_order_seller_nickname)
            findViewById<TextView>(R.id.traderNameTv).text = order.seller!!.nickName
        } else {
            findViewById<TextView>(R.id.titleSideTv).apply {
                text = getString(R.string.otc_trade_sell)
                setTextColor(getThemeColor(false))
            }
            findViewById<DittoLinearLayout>(R.id.paymentLayout).gone()
            findViewById<TextView>(R.id.traderRealNameTitleTv).setText(R.string.str_one_trade_order_buyer_real_name)
            findViewById<TextView>(R.id.traderRealNameTv).text = order.buyer!!.realName
            findViewById<TextView>(R.id.traderTitleTv).setText(R.string.otc_order_buyer_nickname)
            findViewById<TextView>(R.id.traderNameTv).text = order.buyer!!.nickName
        }
        // coin
        findViewById<TextView>(R.id.titleTokenTv).text = order.tokenType
        // price
        findViewById<DiyFontTextView>(R.id.toPayPriceTv).text = order.totalPrice
        findViewById<DiyFontTextView>(R.id.toPayUnitTv).text = order.currency
        // amount
        findViewById<DiyFontTextView>(R.id.amountTv).text = order.amount.formatScaleDownString(12)
        findViewById<DiyFontTextView>(R.id.amountUnitTv).text = order.tokenType
        // price per
        findViewById<DiyFontTextView>(R.id.priceTv).text = order.price
        findViewById<DiyFontTextView>(R.id.priceUnitTv).text = order.currency
        // order number
        findViewById<TextView>(R.id.orderSerialTv).text = order.orderNumber
        // date
        findViewById<TextView>(R.id.timeTv).text =
            dotDateTimeFormat.formatDateSafe(dateFormat.parse(order.createdAt))

        // refer
        if (order.showRefer == 1) {
            // The three reference rows, in the Alipay/WeChat, bank and paid sections, are shown or
            // hidden together.
            findViewById<RelativeLayout>(R.id.sPaymentReferLayout).visible()
            findViewById<RelativeLayout>(R.id.sBankReferLayout).visible()
            findViewById<RelativeLayout>(R.id.buyPaidReferLayout).visible()
        } else {
            findViewById<RelativeLayout>(R.id.sPaymentReferLayout).gone()
            findViewById<RelativeLayout>(R.id.sBankReferLayout).gone()
            findViewById<RelativeLayout>(R.id.buyPaidReferLayout).gone()
        }

        // call merchant
        if (order.callMerchant) {
            // A blank phone number counts as missing, so the call button is hidden even when
            // callMerchant is set.
            val merchantPhone = order.merchantPhone?.takeIf { it.isNotBlank() }
            if (merchantPhone != null) {
                val phone = merchantPhone.replace("-", "")
                findViewById<ImageView>(R.id.callBtn).visible()
                findViewById<ImageView>(R.id.callBtn).setOnClickListener {
                    dialPhone(phone)
                }
                // The tip is delayed one second; showCallMerchantTip's saved flag keeps it from
                // repeating on later reloads.
                findViewById<ImageView>(R.id.callBtn).postDelayed({
                    showCallMerchantTip()
                }, 1000)
            } else {
                findViewById<ImageView>(R.id.callBtn).gone()
            }
        } else {
            findViewById<ImageView>(R.id.callBtn).gone()
        }

        // Any earlier countdown is stopped before the status branch below may start a new one.
        if (::countDownDisposable.isInitialized && !countDownDisposable.isDisposed()) countDownDisposable.dispose()

        // Reset to the default state; the status branch below shows or hides these again as
        // needed.
        findViewById<FrameLayout>(R.id.tradeRealNameLayout).visible()
        findViewById<LinearLayout>(R.id.buyPaidLayout).gone()
        findViewById<ScrollTextView>(R.id.remark).gone()
        findViewById<DittoTextView>(R.id.chatNum).gone()
        findViewById<TextView>(R.id.submit).apply {
            isEnabled = false
        }

        // Each helper checks side and status on its own, so they run before and regardless of the
        // status branch.
        renderSubStatus()
        renderMyPayments()
        renderReceived()

        // Statuses not handled below keep the reset state set above.
        when (order.status) {
            OrderStatus.ORDER_PROCESS.value -> {
                showChatHint()
                when (order.payStatus) {
                    OrderPayStatus.PAID.value -> {
                        renderPaid()
                    }
                    OrderPayStatus.UNPAID.value -> {
                        // Unpaid uses the sell-side theme color for the dot.
                        setStatusDotColor(findViewById(R.id.statusDot), getThemeColor(false))
                        // The advertiser's remark is only shown while the order is unpaid.
                        showSellerRemark(self, findViewById<ScrollTextView>(R.id.remark), order.adInfo.remark)
                        findViewById<ScrollTextView>(R.id.remark).visible()
                        findViewById<TextView>(R.id.complain).gone()
                        findViewById<DittoRelativeLayout>(R.id.complainLayout).gone()
                        findViewById<TextView>(R.id.service).gone()
                        findViewById<LinearLayout>(R.id.bottom).visible()

                        if (isBuy) {
                            findViewById<TextView>(R.id.statusTv).setText(R.string.otc_trade_wait_to_pay)
                            findViewById<TextView>(R.id.toPayTitleTv)
                                .setText(R.string.otc_trade_you_have_to_pay)
                            findViewById<DittoLinearLayout>(R.id.paymentLayout).visible()
                            findViewById<TextView>(R.id.submit).apply {
                                isEnabled = true
                                setText(R.string.otc_pay_confirm_my_payment)
                            }
                            // The buyer's countdown writes a "will cancel after" message into
                            // subStatusTv, counting from createdAt; when it ends, onCountdownDone
                            // reloads.
                            val cancelCountdown = OrderCountdown(
                                findViewById<TextView>(R.id.subStatusTv),
                                R.string.otc_order_will_cancel_after,
                                dateFormat.parse(order.createdAt)!!
                            ).also {
                                it.onFinished = { onCountdownDone() }
                            }.start()
                            // A non-null result from start() is kept so later renders and
                            // renderPaid can stop it; it is also added to the activity's
                            // disposables.
                            cancelCountdown?.let { d ->
                                if (::countDownDisposable.isInitialized && !countDownDisposable.isDisposed()) countDownDisposable.dispose()
                                countDownDisposable = d
                                addDisposable(d)
                            }
                        } else {
                            findViewById<TextView>(R.id.statusTv).setText(R.string.otc_trade_wait_payment)
                            findViewById<TextView>(R.id.toPayTitleTv)
                                .setText(R.string.otc_order_sell_coin_total)
                            findViewById<DittoLinearLayout>(R.id.paymentLayout).gone()
                            findViewById<TextView>(R.id.submit).apply {
                                setText(R.string.otc_trade_wait_payment)
                            }
                            // The seller's countdown uses the "trader will pay on time" text but
                            // otherwise works like the buyer's.
                            val cancelCountdown = OrderCountdown(
                                findViewById<TextView>(R.id.subStatusTv),
                                R.string.otc_order_trader_will_pay_on_time,
                                dateFormat.parse(order.createdAt)!!
                            ).also {
                                it.onFinished = { onCountdownDone() }
                            }.start()
                            cancelCountdown?.let { d ->
                                if (::countDownDisposable.isInitialized && !countDownDisposable.isDisposed()) countDownDisposable.dispose()
                                countDownDisposable = d
                                addDisposable(d)
                            }
                        }
                    }
                }
            }
            OrderStatus.ORDER_DONE.value -> {
                // Completed orders use the buy-side theme color and show the help link in place of
                // the complaint link.
                setStatusDotColor(findViewById(R.id.statusDot), getThemeColor(true))
                findViewById<TextView>(R.id.statusTv).text = getString(R.string.otc_trade_has_done)
                renderBuyPaid()
                findViewById<DittoLinearLayout>(R.id.paymentLayout).gone()
                findViewById<TextView>(R.id.complain).gone()
                findViewById<DittoRelativeLayout>(R.id.complainLayout).gone()
                findViewById<TextView>(R.id.service).visible()
                findViewById<LinearLayout>(R.id.bottom).gone()
                if (isBuy) {
                    findViewById<TextView>(R.id.toPayTitleTv)
                        .setText(R.string.otc_trade_you_have_paid)
                } else {
                    findViewById<TextView>(R.id.toPayTitleTv)
                        .setText(R.string.otc_order_sell_coin_total)
                }
            }
            OrderStatus.ORDER_CANCEL.value -> {
                renderCancelled()
            }
        }
    }

    private fun dialPhone(phone: String) {
        // ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
        startActivity(intent)
    }

    // -- override --------------------------------------------------------------

    override fun onCreate(b: Bundle?) {
        super.onCreate(b)
        setContentView(R.layout.activity_otc_trade_detail)

        // Without a readable order extra the activity shows a toast, finishes and returns before
        // any view is wired.
        order = intent.getSerializableExtraCompat("order", IOTCOrder::class.java)
            ?: run { toast(R.string.common_try_again); finish(); return }
        // A missing extra means the seller side.
        isBuy = intent.getBooleanExtra("is_buy", false)

        // Shared by the action requests and openTraderProfile; the QR loader uses its own dialog.
        loadingDialog = LoadingDialog(self)

        findViewById<ImageView>(R.id.backBtn).setOnClickListener { onBackClick(it) }
        findViewById<ImageView>(R.id.chatBtn).setOnClickListener { onChatClick(it) }
        findViewById<DittoTextView>(R.id.chatNum).setOnClickListener { onChatHintClick(it) }
        findViewById<FrameLayout>(R.id.tradeInfoLayout).setOnClickListener { onContactClick(it) }

        // Allows the seller remark to scroll inside its fixed-height view.
        findViewById<ScrollTextView>(R.id.remark).movementMethod = ScrollingMovementMethod.getInstance()

        // swipe refresh
        findViewById<SuperSwipeRefreshLayout>(R.id.swipeRefreshLayout).apply {
            refreshEnabled = true
            // A manual pull uses loadOrder's defaults: show the indicator and cancel any load in
            // flight.
            setOnRefreshListener { loadOrder() }
        }

        // click to copy
        setCopyOnClick(findViewById(R.id.toPayCopyIv), order.totalPrice)
        // These copy targets take their values from the intent order and are not rebound after
        // reloads.
        setCopyOnClick(findViewById(R.id.copyOrderSerial), order.orderNumber)

        // payment types
        val paymentDialog = OptionPicker(self,
            order.payments.toTypedArray(),
            { payment: IOTCPayment ->
                when (payment.paymentType) {
                    OTCPaymentType.ALIPAY.value -> "${getString(R.string.otc_trade_pay_alipay)} (${payment.accountId})"
                    // Picker labels follow the same per-type format as renderMyPayments, including
                    // the last four account characters for banks.
                    OTCPaymentType.BANK.value -> "${getString(R.string.otc_trade_pay_bank)} (${payment.extra.bankName} *${payment.accountId.substring(payment.accountId.length - 4, payment.accountId.length)})"
                    OTCPaymentType.WECHAT.value -> "${getString(R.string.otc_trade_pay_wechat)} (${payment.accountId})"
                    OTCPaymentType.PIX.value -> "${getString(R.string.otc_gather_payment_pix)} (${payment.taxNum})"
                    else -> ""
                }
            },
            { payment: IOTCPayment -> renderPayment(payment) }
        )
        findViewById<LinearLayout>(R.id.sPaymentSelectLayout).setOnClickListener {
            paymentDialog.show()
        }
        // Selects the first method by default, which requires a non-empty payments list; the
        // picker keeps the payments array of the intent order.
        renderPayment(order.payments[0])

        // complaint text
        val appealStr = getString(R.string.appeal_str)
        val complaintSpan = SpannableString.valueOf(
            getString(
                if (isBuy) R.string.otc_trade_you_can_appeal
                else R.string.otc_trade_not_received,
                appealStr
            )
        )
        // Colors the first occurrence of the inserted appeal word blue, so only that part looks
        // like a link.
        complaintSpan.setSpan(
            ForegroundColorSpan(getThemeAttrValue(self, R.attr.b1_blue)),
            complaintSpan.indexOf(appealStr),
            complaintSpan.indexOf(appealStr) + appealStr.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.complain).apply {
            text = complaintSpan
            setOnClickListener { openComplaint(it) }
        }

        // help
        val helpStr = getString(R.string.str_index_help)
        val helpSpan = SpannableString.valueOf(
            getString(R.string.otc_trade_you_can_request_service, helpStr)
        )
        helpSpan.setSpan(
            ForegroundColorSpan(getThemeAttrValue(self, R.attr.b1_blue)),
            helpSpan.indexOf(helpStr),
            helpSpan.indexOf(helpStr) + helpStr.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.service).apply {
            text = helpSpan
            setOnClickListener { openServiceHelp(it) }
        }

        // cancel button
        if (isBuy) {
            // Only the buyer can cancel; the seller's cancel button stays hidden.
            findViewById<DittoTextView>(R.id.cancel).apply {
                setOnClickListener { showCancelDialog(it) }
                visible()
            }
        } else {
            findViewById<DittoTextView>(R.id.cancel).gone()
        }

        // pay button
        if (!isBuy) {
            // The seller's main button uses a red background.
            findViewById<TextView>(R.id.submit).setBackgroundResource(R.drawable.selector_submit_red)
        }
        // One button serves every state; onPaidClick picks pay confirmation or release from isBuy.
        findViewById<TextView>(R.id.submit).setOnClickListener { onPaidClick(it) }
        // render
        renderDetails()
        // Draws the screen first, then the first-time tip can cover it.
        showTradeTip(self, isBuy)
        // refresh the order every 10 seconds without touching the refresh indicator
        pollDisposable = Observable.interval(10L, 10L, TimeUnit.SECONDS)
            .ioToMain()
            .subscribe { loadOrder(false, false) }
    }

    /** Loads the order from the API and re-renders. */
    private fun loadOrder(
        showLoadingOrRefresh: Boolean = true,
        cancelPre: Boolean = true
    ) {
        // true replaces any earlier load; false leaves an earlier load alone and returns while its
        // isDisposed() is false.
        if (cancelPre) {
            orderLoadDisposable?.dispose()
        } else if (orderLoadDisposable != null && !orderLoadDisposable!!.isDisposed()) return

        // The request goes out on the io scheduler and results arrive on the main thread, where
        // the views are updated.
        val disposable = fetchOrderDetails(order.orderNumber)
            .ioToMain()
            .doOnSubscribe {
                // Poll loads pass false here, so they update the screen without showing the
                // indicator that onPaidClick and the cancel dialog check.
                if (showLoadingOrRefresh) {
                    findViewById<SuperSwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
                }
            }
            .doFinally {
                if (showLoadingOrRefresh) {
                    findViewById<SuperSwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                }
            }
            .subscribe(
                { result ->
                    this.order = result[0] as IOTCOrder
                    // Only the first element of the result is used, cast to IOTCOrder, and the
                    // whole screen is redrawn from it.
                    this.renderDetails()
                },
                { err ->
                    ErrorHandler.showError(err, self)
                }
            )
        // Kept so the next call can cancel or skip, and added to the activity's disposables as
        // well.
        orderLoadDisposable = disposable
        addDisposable(disposable)
    }

    override fun onDestroy() {
        // The poll is not in the activity's disposables, so it is stopped here before the base
        // class tears down.
        pollDisposable?.dispose()
        super.onDestroy()
    }
}
