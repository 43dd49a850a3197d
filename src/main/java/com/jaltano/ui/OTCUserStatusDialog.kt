/*
 * Two bottom-sheet dialogs for OTC trading. OTCUserStatusDialog lists the account setup steps
 * still pending (name, KYC, mobile, asset PIN), each with a button that opens the screen to finish
 * it. While it is showing, it observes the activity lifecycle: each resume reloads the customer
 * and OTC login status, stores them in LoginUser, redraws the rows, and closes the sheet once
 * OtcAccountHelper reports the account ready. OTCTradeDialog builds its order form in code and
 * keeps the fiat total in step with the typed amount. On confirm it checks the amount, then places
 * a buy order, or asks for the PIN and places a sell order.
 */
package com.jaltano.ui

import android.app.Dialog
import android.graphics.Typeface
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.widget.EditText
import androidx.annotation.AttrRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import app.dialog2.OtcPinDialog
import app.otc.dialog.TradeLimitDialogs
import app.otc.dialog.placeOtcOrder
import com.jaltano.otc.Constants
import com.jaltano.otc.IOTCAccount
import com.jaltano.otc.IOTCAd
import com.jaltano.otc.IOTCTradeLimit
import java.math.BigDecimal
import java.math.RoundingMode
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.api.OtcAccountHelper
import bigone.api.R.id as ViewIds
import app.res.AppConfig2
import app.util.CommonUtils
import app.util.AppUtils.dataManager
import app.util.AppUtils.dpToPxInt
import app.util.emitSuccessIfActive
import app.util.AppUtils.hasMobile
import app.util.inflateLayout
import app.util.AppUtils.isKycVerified
import app.util.setBottomWindow
import app.util.setGone
import app.util.setVisible
import app.util.toObservableIo
import app.util.verifyIdentity
import bigone.api.R
import com.jaltano.account.biz.LoginUser
import com.jaltano.account.biz.model.User
import com.jaltano.activity.BaseActivity
import com.jaltano.model.Customer
import com.jaltano.otc.IOTCLoginStatus
import com.jaltano.ui.account.SecurityCenterActivity
import com.jaltano.ui.trade.OTCNameActivity
import io.reactivex.Single
import org.jetbrains.anko.startActivity

/**
 * It implements DefaultLifecycleObserver so it can hear the host activity's onResume, but it is
 * registered only between show and dismiss.
 */
class OTCUserStatusDialog(private val activity: BaseActivity) : Dialog(activity, R.style.PXNFormDialogTheme), DefaultLifecycleObserver {
    override fun onCreate(savedInstanceState: Bundle?) {
        super<Dialog>.onCreate(savedInstanceState)
        val contentView = activity.inflateLayout(R.layout.view_otc_info_tip)
        // The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the two top corners are rounded by 16dp and the bottom edge stays square.
        val drawable = GradientDrawable()
        drawable.color =
            ColorStateList.valueOf(CommonUtils.getThemeAttrValue(activity, attr = R.attr.b1_background))
        drawable.cornerRadii = floatArrayOf(
            dpToPxInt(16).toFloat(), dpToPxInt(16).toFloat(), dpToPxInt(16).toFloat(),
            dpToPxInt(16).toFloat(), 0F, 0F, 0F, 0F
        )
        contentView.background = drawable
        setContentView(contentView)
        window?.setBottomWindow()
        findViewById<TextView>(ViewIds.closeTv).setOnClickListener { dismiss() }
        findViewById<TextView>(ViewIds.nameSetting).setOnClickListener {
            context.startActivity<OTCNameActivity>()
        }
        findViewById<TextView>(ViewIds.kycSetting).setOnClickListener {
            verifyIdentity(activity = this.activity)
        }
        findViewById<TextView>(ViewIds.phoneSetting).setOnClickListener {
            OtcAccountHelper.ensureBindMobile(act = this.activity)
        }
        findViewById<TextView>(ViewIds.assetPinSetting).setOnClickListener {
            context.startActivity<SecurityCenterActivity>()
        }
        // Registering makes the lifecycle replay events up to its current state, so with a resumed
        // activity onResume runs here at once and the status reloads on every show. Removing on
        // dismiss stops reloads once the sheet is gone.
        setOnShowListener { activity.lifecycle.addObserver(this) }
        setOnDismissListener { activity.lifecycle.removeObserver(this) }
        // The first fill uses the cached LoginUser values, before any reload has come back.
        refreshStatusViews()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Reloads the customer and the OTC login status, then refreshes the pending steps
        activity.addDisposable(
            Single.create<Pair<Customer, IOTCLoginStatus>> {
                // Both reads sit inside the create block, so nothing is fetched until subscribe.
                // The login status is fetched with the current LoginUser token.
                val customer = dataManager.customer
                val result = customer to AppConfig2.getOtcApi().getLoginStatus(LoginUser.getInstance().token)
                it.emitSuccessIfActive(result)
            }.toObservableIo().subscribe({
                // LoginUser must be updated first, because refreshStatusViews reads otcLoginStatus
                // and customer from it rather than from the values just fetched.
                LoginUser.getInstance().update(
                    User(it.first, LoginUser.getInstance().token, it.second)
                )
                AppConfig2.setDeviceName(it.second.token)
                refreshStatusViews()
                // Dismissing also runs the dismiss listener, which removes this observer.
                if (OtcAccountHelper.isOtcAccountReady()) {
                    dismiss()
                }
            }, { }))
    }

    // Shows only the setup steps that are not done yet
    private fun refreshStatusViews() {
        // With no stored login status, the name row keeps whatever visibility it had. The same
        // holds for the other three rows when customer is null.
        LoginUser.getInstance().otcLoginStatus?.let { defaultStatus ->
            if (defaultStatus.shouldInitName) {
                findViewById<RelativeLayout>(ViewIds.nameLL).setVisible()
                findViewById<TextView>(ViewIds.nameSetting).setVisible()
            } else {
                findViewById<RelativeLayout>(ViewIds.nameLL).setGone()
                findViewById<TextView>(ViewIds.nameSetting).setGone()
            }
        }
        // The KYC and mobile checks read the isKycVerified and hasMobile helpers. Only the asset
        // PIN check reads this customer object.
        LoginUser.getInstance().customer?.let { customer ->
            if (!isKycVerified) {
                findViewById<RelativeLayout>(ViewIds.kycLL).setVisible()
                findViewById<TextView>(ViewIds.kycSetting).setVisible()
            } else {
                findViewById<RelativeLayout>(ViewIds.kycLL).setGone()
                findViewById<TextView>(ViewIds.kycSetting).setGone()
            }
            if (!hasMobile) {
                findViewById<RelativeLayout>(ViewIds.phoneLL).setVisible()
                findViewById<TextView>(ViewIds.phoneSetting).setVisible()
            } else {
                findViewById<RelativeLayout>(ViewIds.phoneLL).setGone()
                findViewById<TextView>(ViewIds.phoneSetting).setGone()
            }
            if (!customer.isAssetPinEnabled) {
                findViewById<RelativeLayout>(ViewIds.assetPinLL).setVisible()
                findViewById<TextView>(ViewIds.assetPinSetting).setVisible()
            } else {
                findViewById<RelativeLayout>(ViewIds.assetPinLL).setGone()
                findViewById<TextView>(ViewIds.assetPinSetting).setGone()
            }
        }
    }
}

/**
 * Order sheet for an OTC ad. For a "sell" ad the user buys; for any other ad the user sells from
 * [otcAccount], whose available balance is shown, and confirms with the asset PIN. The user types
 * the asset amount and sees the fiat total at the ad's price. The amount must be positive, within
 * what the ad has left (and, on a sell, the available balance), and the total at least the ad's
 * minimum pay; an order above what is left of the 24h quota [tradeLimit] (counted in the ad's
 * asset) shows the limit instead. A placed order opens its detail.
 */
class OTCTradeDialog(
    private val activity: BaseActivity,
    private val ad: IOTCAd,
    adsType: String,
    private val otcAccount: IOTCAccount? = null,
    private val tradeLimit: IOTCTradeLimit
) : Dialog(activity, R.style.PXNFormDialogTheme) {
    private val isBuy = adsType == "sell"
    /**
     * Both views are created in onCreate. The confirm handler and the text watcher that read them
     * can only fire after that.
     */
    private lateinit var amountEt: EditText
    private lateinit var totalTv: TextView

    /** The fiat total of [amount] at the ad's price, cut down to the ad's fiat precision. */
    private fun totalOf(amount: BigDecimal): BigDecimal =
        amount.multiply(BigDecimal(ad.price)).setScale(ad.currencyPrecision, RoundingMode.DOWN)

    /**
     * Appends a row with 20dp side and 8dp vertical margins, resolving color as a theme attribute.
     * It returns the view so callers can add a typeface, gravity or click listener.
     */
    private fun addText(layout: LinearLayoutCompat, text: CharSequence, @AttrRes color: Int, size: Float): TextView {
        return AppCompatTextView(layout.context).also { textView ->
            textView.layoutParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT).also {
                it.setMargins(dpToPxInt(20), dpToPxInt(8), dpToPxInt(20), dpToPxInt(8))
            }
            textView.setTextColor(CommonUtils.getThemeAttrValue(layout.context, color))
            textView.textSize = size
            textView.text = text
            layout.addView(textView)
        }
    }

    private fun onConfirmClick() {
        // Empty, non-numeric, zero or negative input returns with no message.
        val amount = amountEt.text.toString().toBigDecimalOrNull()
        if (amount == null || amount <= BigDecimal.ZERO) {
            return
        }
        // totalOf multiplies, then truncates: 1.2345 at price 6.5 with precision 2 is 8.02425, cut
        // to 8.02.
        val total = totalOf(amount)
        // The minimum is checked on the truncated total: at price 6.5 and minPay 100, an amount of
        // 15.38 gives 99.97 and is refused.
        if (total < BigDecimal(ad.minPay)) {
            activity.toastError(activity.getString(R.string.otc_merchants_accept_min) + " " + ad.minPay + " " + ad.currency)
            return
        }
        // && binds tighter than ||, so the balance check applies only to sells. A sell needs a
        // non-null otcAccount, or the !! throws. Either excess shows the same not-enough message.
        if (amount > BigDecimal(ad.remainAmount)
            || !isBuy && amount > BigDecimal(otcAccount!!.otcAvailable)) {
            activity.toastError(R.string.otc_transfer_not_enough)
            return
        }
        // Buys are capped by remaining and sells by sellRemaining. The cap applies only when the
        // limit is counted in this ad's token; above it, this sheet closes and the limit dialog
        // takes its place.
        val remaining = if (isBuy) tradeLimit.remaining else tradeLimit.sellRemaining
        if (tradeLimit.assetSymbol == ad.tokenType && amount > BigDecimal(remaining)) {
            dismiss()
            TradeLimitDialogs.showLimitDialog(activity, isBuy, tradeLimit)
            return
        }
        // toPlainString keeps exponent notation out of the request, so 0.00000001 is sent as
        // written, not as 1E-8.
        val token = amount.toPlainString()
        val cash = total.toPlainString()
        // The sheet closes before the request. A sell first asks for the asset PIN and places the
        // order only from the PIN callback.
        dismiss()
        if (isBuy) {
            placeOtcOrder(activity) { AppConfig2.getOtcApi().createBuyOrder(ad.id, token, cash, Constants.OTCOrderBu.NORMAL.value) }
        } else {
            OtcPinDialog(activity, { pin ->
                placeOtcOrder(activity) { AppConfig2.getOtcApi().createSellOrder(ad.id, token, cash, pin, Constants.OTCOrderBu.NORMAL.value) }
            }).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The form is built top to bottom: bold title, price, on sells the available maximum, the
        // amount field, the live total, and the confirm text, which acts as the button.
        val layout = LinearLayoutCompat(context).also {
            it.orientation = LinearLayoutCompat.VERTICAL
            it.setPadding(0, dpToPxInt(12), 0, dpToPxInt(20))
            it.setBackgroundColor(CommonUtils.getThemeAttrValue(context, R.attr.b1_background))
        }
        addText(layout, context.getString(if (isBuy) R.string.otc_trade_i_want_buy else R.string.otc_trade_i_want_sell) + " " + ad.tokenType,
            R.attr.b1_text_white_or_black, 18f).setTypeface(null, Typeface.BOLD)
        addText(layout, context.getString(R.string.str_price) + " " + ad.price + " " + ad.currency, R.attr.b1_text_light_dark_gray, 13f)
        if (!isBuy) {
            // On a sell, otcAccount must already be set here, or the !! throws while the form is
            // built.
            addText(layout, context.getString(R.string.str_one_trade_exchange_sell_max, otcAccount!!.otcAvailable + " " + ad.tokenType),
                R.attr.b1_text_light_dark_gray, 13f)
        }
        amountEt = AppCompatEditText(context).also { editText ->
            editText.layoutParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT).also {
                it.setMargins(dpToPxInt(20), dpToPxInt(8), dpToPxInt(20), dpToPxInt(8))
            }
            // Decimal input without the signed flag, so the keyboard offers no minus sign;
            // onConfirmClick still rejects zero.
            editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            editText.setTextColor(CommonUtils.getThemeAttrValue(context, R.attr.b1_text_white_or_black))
            editText.hint = context.getString(R.string.str_recharge_detail_amount) + " (" + ad.tokenType + ")"
            layout.addView(editText)
        }
        totalTv = addText(layout, "", R.attr.b1_text_white_or_black, 15f)
        amountEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Uses the same totalOf as confirm, so the shown total matches the cash sent. Empty or
            // unparsable text clears it.
            override fun afterTextChanged(s: Editable?) {
                val amount = s.toString().toBigDecimalOrNull()
                totalTv.text = if (amount == null) "" else totalOf(amount).toPlainString() + " " + ad.currency
            }
        })
        addText(layout, context.getString(if (isBuy) R.string.otc_trade_buy else R.string.otc_trade_sell), R.attr.b1_blue, 15f).also {
            it.gravity = Gravity.CENTER
            it.setOnClickListener { onConfirmClick() }
        }
        setContentView(layout)
        window?.setBottomWindow()
    }
}
