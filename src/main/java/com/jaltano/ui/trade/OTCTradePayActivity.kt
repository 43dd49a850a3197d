/*
 * Shows the payment screen for one OTC order: it reads the order and a chosen payment id from the
 * launching intent, counts down the time left to pay, and fills a container with the account
 * details of that one payment. For Alipay or WeChat payments it also fetches the payment image at
 * once through the nested downloader, which runs the download on the IO scheduler and reports back
 * on the main thread through two callbacks. Confirming payment calls the OTC API in the background
 * behind a cancellable loading dialog and, on success, finishes with RESULT_OK. Every Rx chain is
 * handed to addDisposable, and onCreate must set the lateinit fields before any click handler can
 * run.
 */
package com.jaltano.ui.trade

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import bigone.api.R
import com.bumptech.glide.Glide
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.CommonDialog
import com.jaltano.dialog.LoadingDialog
import com.jaltano.otc.Constants
import com.jaltano.otc.IOTCOrder
import com.jaltano.otc.IOTCPayment
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter

import app.api.OtcAccountHelper
import app.res.AppConfig2
import bigone.api.R.id as ViewIds
import app.shell.SessionExpiryHandler
import app.util.AppUtils
import app.util.CommonUtils
import app.util.ErrorHandler
import app.util.getStringExtraOrEmpty

import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.engine.DiskCacheStrategy

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class OTCTradePayActivity : BaseActivity() {
    // 时间转换格式
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).apply {
        timeZone = TimeZone.getTimeZone("GMT")
    }

    // 当前的订单
    private lateinit var order: IOTCOrder
    // 选择的支付方式id
    private var paymentId = ""
    // 显示的loading dialog
    private lateinit var loadingDialog: LoadingDialog
    // 权限
    private lateinit var rxPermissions: RxPermissions

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otc_trade_pay)

        // The cast throws if the order extra is absent or is not an IOTCOrder, so the caller must
        // put a serializable IOTCOrder under this key.
        order = intent.getSerializableExtra("order") as IOTCOrder
        paymentId = intent.getStringExtraOrEmpty("payment_id")
        // Outside touches do not cancel the dialog, so only an explicit cancel reaches the cancel
        // listener that confirmPayment sets.
        loadingDialog = LoadingDialog(this).apply {
            setCanceledOnTouchOutside(false)
        }
        rxPermissions = RxPermissions(this)

        // 点击关闭
        findViewById<ImageView>(ViewIds.closeButton).setOnClickListener { v ->
            onCloseClick(v)
        }

        // 计时器, 订单生成 900秒过期.
        val date = dateFormat.parse(order.createdAt)
        // Seconds left of the 900-second window, floored at zero. Example: created 300 s ago gives
        // 900 - 300 = 600; created 1000 s ago gives -100, clamped to 0. A createdAt that does not
        // match the format makes parse throw here.
        val remainedTime = (900 - (Date().time - date.time) / 1000).coerceAtLeast(0L)
        // interval emits 0, 1, 2 and so on once a second, starting at once; take(remainedTime + 1)
        // and the map turn that into remainedTime down to 0 inclusive. With 600 the text runs from
        // 10:00 to 00:00, then the stream completes; with 0 it shows 00:00 once.
        addDisposable(Observable.interval(0L, 1L, TimeUnit.SECONDS)
            .take(remainedTime + 1)
            .map { remainedTime - it }
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe {
                // Minutes modulo 60 and seconds, each zero-padded by hand: 600 gives m = 10, s =
                // 0, so 10:00; 65 gives 01:05. Hours are dropped, and the count starts at no more
                // than 900, which is 15:00.
                val m = it / 60 % 60
                val s = it % 60
                val time = (if (m < 10) { "0$m" } else { "$m" }) + ":" + (if (s < 10) { "0$s" } else { "$s" })

                val textView = findViewById<TextView>(ViewIds.timeLeftText)
                val spannable = SpannableString.valueOf(getString(R.string.otc_pay_time_left_to_pay, time))
                // Colors the first time.length characters of the formatted string; that covers the
                // time only if the string resource puts the time argument at its very start.
                spannable.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF6262")),
                    0, time.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                textView.text = spannable
            })

        findViewById<TextView>(ViewIds.totalPriceText).text = order.totalPrice // 订单价格
        findViewById<TextView>(ViewIds.currencyText).text = order.currency // 订单币种
        findViewById<TextView>(ViewIds.payInfoButton).setOnClickListener { onPayInfoClick(it) }
        // Needs order and paymentId, so it must run after they are set above.
        showPaymentMethods()
        findViewById<TextView>(ViewIds.remarkText).text = order.adInfo.remark //备注
        findViewById<TextView>(ViewIds.confirmPaidButton).setOnClickListener {
            showConfirmPaidDialog(it)
        }
    }

    private fun dismissLoading() {
        loadingDialog.dismiss()
    }

    /**
     * Sets RESULT_OK so the launching screen can tell a confirmed payment from a plain close,
     * which finishes without setting a result.
     */
    private fun finishWithResult() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    // 关闭
    private fun onCloseClick(v: View) {
        finish()
    }

    // 支付步骤
    private fun onPayInfoClick(v: View) {
        showPayTypeDialog()
    }

    // 展示支付方式
    private fun showPaymentMethods() {
        // Throws if no payment of the order has the chosen id. Payment types other than Alipay,
        // WeChat or bank add no view and leave the title unchanged.
        val payment = order.payments.find { it.id == paymentId }!!

        // 支付宝 || 微信
        if (payment.paymentType == Constants.OTCPaymentType.ALIPAY.value ||
            payment.paymentType == Constants.OTCPaymentType.WECHAT.value
        ) {
            if (payment.paymentType == Constants.OTCPaymentType.ALIPAY.value) {
                findViewById<TextView>(ViewIds.paymentTypeTitle).text = getString(R.string.otc_trade_pay_alipay)
            } else {
                findViewById<TextView>(ViewIds.paymentTypeTitle).text = getString(R.string.otc_trade_pay_wechat)
            }
            val paymentLayout = findViewById<LinearLayout>(ViewIds.paymentContainer)
            val v = layoutInflater.inflate(R.layout.view_otc_payment_alipay_wechat,
                null, false)

            // 边框
            val bg = GradientDrawable().apply {
                setColor(ColorStateList.valueOf(Color.parseColor("#80394551")))
                setStroke(AppUtils.dpToPxInt(1), Color.parseColor("#394551"))
                cornerRadius = AppUtils.dpToPxInt(8).toFloat()
            }
            v.background = bg

            // 加载图片
            v.findViewById<TextView>(ViewIds.loadImageButton).setOnClickListener {
                showPaymentImage(payment, v, it)
            }
            // Starts the image download at once; after a failure the button is shown again, so a
            // tap retries through the same listener.
            v.findViewById<TextView>(ViewIds.loadImageButton).callOnClick() // 默认触发了图片

            // 支付信息
            if (payment.paymentType == Constants.OTCPaymentType.ALIPAY.value) {
                v.findViewById<TextView>(ViewIds.accountLabel).text = getString(R.string.otc_pay_alipay_account_str)
            } else {
                v.findViewById<TextView>(ViewIds.accountLabel).text = getString(R.string.otc_pay_wechat_account_str)
            }
            v.findViewById<TextView>(ViewIds.accountText).text = payment.accountId // 账户
            v.findViewById<TextView>(ViewIds.nameText).text = payment.extra.name // 名字
            // The reference code comes from the order, not from the payment.
            v.findViewById<TextView>(ViewIds.referCodeText).text = order.referCode // 参考号码

            // 各种拷贝
            v.findViewById<ImageView>(ViewIds.copyAccountButton).setOnClickListener {
                copyAlipayAccount(payment, it)
            }
            v.findViewById<ImageView>(ViewIds.copyNameButton).setOnClickListener {
                copyAlipayName(payment, it)
            }
            v.findViewById<ImageView>(ViewIds.copyReferCodeButton).setOnClickListener {
                copyAlipayReferCode(it)
            }
            paymentLayout.addView(v)
        }
        // 银行支付类型
        else if (payment.paymentType == Constants.OTCPaymentType.BANK.value) {
            findViewById<TextView>(ViewIds.paymentTypeTitle).text = getString(R.string.otc_trade_pay_bank)

            val paymentLayout = findViewById<LinearLayout>(ViewIds.paymentContainer)
            val v = layoutInflater.inflate(R.layout.view_otc_payment_bank, null, false)

            // 边框
            val bg = GradientDrawable().apply {
                setColor(ColorStateList.valueOf(Color.parseColor("#80394551")))
                setStroke(AppUtils.dpToPxInt(1), Color.parseColor("#394551"))
                cornerRadius = AppUtils.dpToPxInt(8).toFloat()
            }
            v.background = bg

            // 银行信息
            v.findViewById<TextView>(ViewIds.bankNameText).text = payment.extra.bankName // 银行
            v.findViewById<TextView>(ViewIds.bankAccountText).text =payment.accountId // 银行账号
            v.findViewById<TextView>(ViewIds.bankHolderText).text = payment.extra.name // 银行持有人
            v.findViewById<TextView>(ViewIds.bankReferCodeText).text = order.referCode // 参考号码

            // 各种拷贝
            v.findViewById<ImageView>(ViewIds.copyBankAccountButton).setOnClickListener {
                copyBankAccount(payment, it)
            }
            v.findViewById<ImageView>(ViewIds.copyBankHolderButton).setOnClickListener {
                copyBankAccountName(payment, it)
            }
            v.findViewById<ImageView>(ViewIds.copyBankReferCodeButton).setOnClickListener {
                copyBankReferCode(it)
            }
            paymentLayout.addView(v)
        }
    }

    /**
     * Runs OtcAccountHelper.downloadImage on the IO scheduler and calls back on the main thread:
     * onStart as soon as start subscribes, then onComplete with the file on success or with null
     * on any error. Both callbacks are optional and must be set before start. The emitter is
     * checked before onSuccess so nothing is emitted after disposal.
     */
    private class ImageDownloader(val activity: BaseActivity, private val
    path: String) {
        var onStart: (()->Unit)? = null
        var onComplete: ((File?)->Unit)? = null

        fun start() {
            activity.addDisposable(Single.create<File> {
                val file = OtcAccountHelper.downloadImage(path)
                if (!it.isDisposed()) {
                    it.onSuccess(file)
                }
            }
              .toObservable()
              .subscribeOn(io.reactivex.schedulers.Schedulers.io())
              .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
              .doOnSubscribe { onStart?.invoke() }
              .subscribe({
                  onComplete?.invoke(it)
              }, {
                  // An exception thrown by downloadImage ends up here, because Single.create
                  // passes a thrown exception to the error path.
                  onComplete?.invoke(null)
              }))
        }
    }

    /**
     * Swaps visibility between the image, its layout, the load button and the progress bar:
     * loading shows only the progress bar, success shows the image and hides the button and
     * spinner, and failure brings the button back for a retry.
     */
    private fun showPaymentImage(payment: IOTCPayment, parent: View, loadView: View) {
        val imageDownloader = ImageDownloader(this,
          payment.image
        ).apply {
          onStart = {
            parent.findViewById<ImageView>(ViewIds.paymentImage).visibility = View.INVISIBLE
            parent.findViewById<LinearLayout>(ViewIds.paymentImageLayout).visibility = View.INVISIBLE
            parent.findViewById<TextView>(ViewIds.loadImageButton).visibility = View.INVISIBLE
            parent.findViewById<ProgressBar>(ViewIds.paymentImageProgress).visibility = View.VISIBLE
          }
          onComplete = { file ->
            if (file != null) {
              parent.findViewById<ImageView>(ViewIds.paymentImage).visibility = View.VISIBLE
              parent.findViewById<LinearLayout>(ViewIds.paymentImageLayout).visibility = View.VISIBLE
              parent.findViewById<TextView>(ViewIds.loadImageButton).visibility = View.GONE
              parent.findViewById<ProgressBar>(ViewIds.paymentImageProgress).visibility = View.GONE
              // Both Glide caches are off, so each load decodes the freshly downloaded file rather
              // than a cached copy of an earlier one.
              Glide.with(activity).load(file).apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                .into(parent.findViewById<ImageView>(ViewIds.paymentImage))
              parent.findViewById<LinearLayout>(ViewIds.paymentImageLayout).setOnClickListener {
                // 点击图片区域不做处理
              }
            } else {
              parent.findViewById<ImageView>(ViewIds.paymentImage).visibility = View.INVISIBLE
              parent.findViewById<LinearLayout>(ViewIds.paymentImageLayout).visibility = View.INVISIBLE
              parent.findViewById<TextView>(ViewIds.loadImageButton).visibility = View.VISIBLE
              parent.findViewById<ProgressBar>(ViewIds.paymentImageProgress).visibility = View.GONE
            }
          }
        }
        imageDownloader.start()
    }

    /**
     * Each copy handler below puts one field on the clipboard and shows the same toast string.
     */
    private fun copyAlipayAccount(payment: IOTCPayment, v: View) {
        CommonUtils.copyToClipboard(this, payment.accountId)
        toastShort(R.string.str_deposit_address_copy_to_clipboard, 0)
    }

    private fun copyAlipayName(payment: IOTCPayment, v: View) {
        CommonUtils.copyToClipboard(this, payment.extra.name)
        toastShort(R.string.str_deposit_address_copy_to_clipboard, 0)
    }

    private fun copyAlipayReferCode(v: View) {
        CommonUtils.copyToClipboard(this, order.referCode)
        toastShort(R.string.str_deposit_address_copy_to_clipboard, 0)
    }

    private fun copyBankAccount(payment: IOTCPayment, v: View) {
        CommonUtils.copyToClipboard(this, payment.accountId)
        toastShort(R.string.str_deposit_address_copy_to_clipboard, 0)
    }

    private fun copyBankAccountName(payment: IOTCPayment, v: View) {
        CommonUtils.copyToClipboard(this, payment.extra.name)
        toastShort(R.string.str_deposit_address_copy_to_clipboard, 0)
    }

    private fun copyBankReferCode(v: View) {
        CommonUtils.copyToClipboard(this, order.referCode)
        toastShort(R.string.str_deposit_address_copy_to_clipboard, 0)
    }

    /**
     * The text depends on the payment type. Alipay and WeChat share one content string with
     * different titles, and any other type keeps the layout's own text. Throws, as
     * showPaymentMethods does, if paymentId matches no payment.
     */
    private fun showPayTypeDialog() {
        val dialog = CommonDialog.Builder(this)
            .setContentView(R.layout.view_otc_paytype_dialog)
            .setOkText(R.string.str_confirm, null)
            .build()

        val payment = order.payments.find { it.id == paymentId }!!
        if (payment.paymentType == Constants.OTCPaymentType.ALIPAY.value) {
            dialog.contentView.findViewById<TextView>(ViewIds.payInfoTitle).text = getString(R.string.otc_pay_alipay_pay_info)
            dialog.contentView.findViewById<TextView>(ViewIds.payInfoContent).text = getString(R.string.otc_pay_pay_info)
        }
        else if (payment.paymentType == Constants.OTCPaymentType.BANK.value) {
            dialog.contentView.findViewById<TextView>(ViewIds.payInfoTitle).text = getString(R.string.otc_pay_bank_pay_info)
            dialog.contentView.findViewById<TextView>(ViewIds.payInfoContent).text = getString(R.string.otc_pay_bank_pay_step)
        }
        else if (payment.paymentType == Constants.OTCPaymentType.WECHAT.value) {
            dialog.contentView.findViewById<TextView>(ViewIds.payInfoTitle).text = getString(R.string.otc_pay_wechat_pay_info)
            dialog.contentView.findViewById<TextView>(ViewIds.payInfoContent).text = getString(R.string.otc_pay_pay_info)

        }
        dialog.show()
    }

    private fun showConfirmPaidDialog(v: View) {
        val dialog = CommonDialog.Builder(this)
                .setContentView(R.layout.view_otc_trade_confirm_paid)
                .setCancelText(R.string.str_cancel, null)
                .setOkText(R.string.str_confirm) {
                    confirmPayment(it)
                }.build()
        dialog.show()
    }

    // 确认支付
    private fun confirmPayment(v: View) {
        // Runs markOrderPaid on the IO scheduler. Success finishes the screen with RESULT_OK. An
        // error goes first to SessionExpiryHandler and, if that returns false, to ErrorHandler.
        addDisposable(Single.create<String> {
            it.markOrderPaid()
        }.toObservable()
          .subscribeOn(io.reactivex.schedulers.Schedulers.io())
          .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
          .doOnSubscribe { disposable ->
            loadingDialog.show()
            // Canceling the loading dialog disposes this request chain; each confirm sets the
            // listener again, replacing the previous one.
            loadingDialog.setOnCancelListener { _ ->
                if (!disposable.isDisposed()) {
                    disposable.dispose()
                }
            }
          }.doFinally { dismissLoading() }
          .subscribe({
              finishWithResult()
            }, {
              if (!SessionExpiryHandler.handleAuthError(it)) {
                  ErrorHandler.handleError(it, this, "")
              }
        }))
    }

    /**
     * Emits success once orderHasPaid returns; if it throws, Single.create sends the exception to
     * the error handler in confirmPayment instead. The isDisposed check skips the emit when the
     * user canceled in the meantime.
     */
    private fun SingleEmitter<String>.markOrderPaid() {
        AppConfig2.getOtcApi().orderHasPaid(order.orderNumber, paymentId)

        if (!isDisposed()) {
            onSuccess("success")
        }
    }
}
