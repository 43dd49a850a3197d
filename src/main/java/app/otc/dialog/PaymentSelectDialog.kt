/*
 * Builds two bottom-sheet dialogs for a one-trade OTC exchange and a shared helper that places the
 * order. PaymentSelectDialog pairs each ad with the user's enabled receiving accounts of the same
 * payment method and passes the tapped pair to its onSelect callback. OneTradeConfirmDialog fills
 * in whichever of the fiat or asset amount the user did not type, using the ad's price, and shows
 * a summary. On confirm it checks the 24h quota through TradeLimitDialogs, then calls
 * placeOtcOrder; a sell goes through OtcPinDialog first. Both dialogs build their views in code in
 * onCreate and then pin their window to the bottom at full width.
 */
package app.otc.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.FrameLayout.LayoutParams
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import app.dialog2.OtcPinDialog
import app.res.AppConfig2
import app.shell.SessionExpiryHandler
import app.util.ActivityLauncher
import app.util.ErrorHandler
import app.util.attachLoading
import app.util.emitSuccessIfActive
import app.util.toObservableIo
import app.util.dpToPxInt
import app.util.getThemeColor
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.otc.Constants
import com.jaltano.otc.IOTCOrder
import com.jaltano.otc.IOTCTradeLimit
import com.jaltano.otc.OTCApiException
import com.jaltano.otc.IOTCExchange
import com.jaltano.otc.IOTCGather
import com.jaltano.ui.ONETradeBestPriceView
import com.jaltano.ui.gather.GatheringActivity
import com.jaltano.ui.trade.ONETradeExchangeActivity
import io.reactivex.Single
import app.util.LayoutUtils
import app.util.MissingIdException
import views.ViewProperties
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Sheet for choosing a receiving account: one row for each ad whose payment method matches an
 * account that is switched on. Tapping a row reports that ad and account through onSelect; with a
 * null onSelect the tap only closes the sheet.
 */
@SuppressLint("SetTextI18n")
class PaymentSelectDialog(
    private val activity: BaseActivity,
    adList: List<IOTCExchange>,
    paymentList: List<IOTCGather>,
    private val onSelect: ((ad: IOTCExchange, paymentId: String) -> Unit)?
) : Dialog(activity, R.style.PXNFormDialogTheme) {
    private val exchanges = adList
    private val gathers = paymentList

    /**
     * Returns a 1dp line in the theme's auxiliary line colour for the vertical list. marginStart
     * is in dp and converted here: 0 gives a full-width line under the header, and 20 gives an
     * inset line under each account row.
     */
    private fun createDivider(marginStart: Int): View {
        return View(context).also { view: View ->
            view.layoutParams = LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, 1.dpToPxInt()).also {
                it.leftMargin = marginStart.dpToPxInt()
            }
            ViewProperties.setBackgroundColor(view, getThemeColor(view.context, R.attr.b1_ve_auxiliary_line))
        }
    }

    /**
     * Hands onSelect the gather's own id, not its paymentMethodId, then closes the sheet.
     */
    private fun onGatherItemClick(ad: IOTCExchange, itemPayment: IOTCGather, view: View) {
        this.onSelect?.invoke(ad, itemPayment.id)
        this.dismiss()
    }

    /**
     * Opens GatheringActivity to add an account and closes this sheet, so the account list built
     * in onCreate is not rebuilt from here.
     */
    private fun onAddPaymentClick(view: View) {
        GatheringActivity.start(activity, "", true)
        dismiss()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * The ad filter, price checks and every row are computed once, here, from the lists given to
     * the constructor.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only ads whose payment method the user has set up
        val adListTemp = exchanges.filter { ad ->
            this.gathers.any { ad.paymentId == it.paymentMethodId }
        }

        // Ads count as one price when distinctBy on the price strings leaves a single entry, so
        // "7.10" and "7.1" count as two prices. An empty filtered list also counts as one price,
        // so no badge can show.
        val hasSamePrice = if (adListTemp.isNotEmpty()) {
            val prices = adListTemp.distinctBy { it.price }
            prices.size == 1
        } else {
            true
        }

        // maxByOrNull compares prices as BigDecimal and keeps the first of any equal maxima. The
        // "-1" fallback applies only when no ad passed the filter.
        val theBestAd = adListTemp.maxByOrNull { it.price.toBigDecimal() }
        val theBestPrice = theBestAd?.price ?: "-1"


        val layout = LinearLayoutCompat(context).also {
            it.layoutParams = ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            it.orientation = LinearLayoutCompat.VERTICAL
            ViewProperties.setBackgroundColor(it, getThemeColor(it.context, R.attr.b1_background))
        }
        // Header row, 58dp tall: a bold title at the left and a close icon at the right.
        layout.addView(FrameLayout(layout.context).also { layout: ViewGroup ->
            layout.layoutParams = LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, 58.dpToPxInt())
            layout.setPadding(20.dpToPxInt(), 0, 20.dpToPxInt(), 0)

            layout.addView(AppCompatTextView(layout.context).also { textView: TextView ->
                textView.layoutParams = FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).also { lp ->
                    lp.gravity = Gravity.CENTER_VERTICAL
                }
                ViewProperties.setTextColor(textView, getThemeColor(textView.context, R.attr.b1_text_white_or_black))
                textView.textSize = 18f
                textView.includeFontPadding = false
                textView.setTypeface(null, Typeface.BOLD)
                ViewProperties.setTextResource(textView, R.string.str_one_trade_exchange_select_receive)
            })
            layout.addView(AppCompatImageView(layout.context).also { imageView: ImageView ->
                imageView.layoutParams = FrameLayout.LayoutParams(24.dpToPxInt(), 24.dpToPxInt()).also {
                    it.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                }
                imageView.setImageResource(R.drawable.ic_close_normal)
                imageView.setOnClickListener {
                    onCloseClick(it)
                }
            })
        })
        layout.addView(createDivider(0))
        // The filter above ignores isOn, but rows also need the account switched on, so an ad can
        // pass the filter and still get no row. An ad with two enabled accounts of its method gets
        // two rows, and one account can appear under several ads.
        adListTemp.forEach { ad: IOTCExchange ->
            gathers.forEach { gather: IOTCGather ->
                if (gather.isOn && ad.paymentId == gather.paymentMethodId) {
                    layout.addView(RelativeLayout(layout.context).also { relativeLayout: ViewGroup ->
                        relativeLayout.layoutParams = LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, 64.dpToPxInt())
                        relativeLayout.setPadding(20.dpToPxInt(), 0, 20.dpToPxInt(), 0)

                        // generateViewId gives the icon an id so the label's RIGHT_OF rule below
                        // has an anchor.
                        val iconView = AppCompatImageView(relativeLayout.context).also { imageView: ImageView ->
                            imageView.id = View.generateViewId()
                            imageView.layoutParams = RelativeLayout.LayoutParams(18.dpToPxInt(), 18.dpToPxInt()).also {
                                it.addRule(RelativeLayout.CENTER_VERTICAL)
                            }
                            // Only payment ids 1 to 4 have an icon; any other id throws
                            // RuntimeException from onCreate. The label and account text below use
                            // the same mapping.
                            when (ad.paymentId) {
                                1 -> imageView.setImageResource(R.drawable.ic_payment_bank)
                                2 -> imageView.setImageResource(R.drawable.ic_payment_alipay)
                                3 -> imageView.setImageResource(R.drawable.ic_payment_wechat)
                                4 -> imageView.setImageResource(R.drawable.ic_gather_pix)
                                else -> throw RuntimeException()
                            }
                        }
                        relativeLayout.addView(iconView)
                        relativeLayout.addView(AppCompatTextView(relativeLayout.context).also { textView: AppCompatTextView ->
                            textView.layoutParams = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).also {
                                it.addRule(RelativeLayout.CENTER_VERTICAL)
                                val anchorId = iconView.id
                                if (anchorId == View.NO_ID) {
                                    throw MissingIdException("Id is not set for $iconView")
                                }
                                it.addRule(RelativeLayout.RIGHT_OF, anchorId)
                                it.leftMargin = 8.dpToPxInt()
                            }
                            ViewProperties.setTextColor(textView, getThemeColor(textView.context, R.attr.b1_text_white_or_black))
                            textView.textSize = 13f
                            textView.includeFontPadding = false
                            ViewProperties.setTextResource(textView, when (ad.paymentId) {
                                1 -> R.string.otc_trade_pay_bank
                                2 -> R.string.otc_trade_pay_alipay
                                3 -> R.string.otc_trade_pay_wechat
                                4 -> R.string.otc_gather_payment_pix
                                else -> throw RuntimeException()
                            })
                        })
                        // The account text is centred in the whole row, independent of the icon
                        // and label.
                        relativeLayout.addView(AppCompatTextView(relativeLayout.context).also { textView: AppCompatTextView ->
                            textView.layoutParams = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).also {
                                it.addRule(RelativeLayout.CENTER_IN_PARENT)
                            }
                            ViewProperties.setTextColor(textView, getThemeColor(textView.context, R.attr.b1_text_light_dark_gray))
                            textView.textSize = 13f
                            textView.includeFontPadding = false
                            // A bank account shows "*" plus its last four characters, so
                            // "6222123456781234" shows "*1234". An accountId shorter than four
                            // characters makes substring throw. Pix shows taxNum instead of
                            // accountId.
                            when (ad.paymentId) {
                                1 -> {
                                    // Bank accounts show only the last four characters
                                    val accountId = gather.accountId.substring(gather.accountId.length - 4, gather.accountId.length)
                                    textView.text = "*${accountId}"
                                }
                                2 -> {
                                    textView.text = gather.accountId
                                }
                                3 -> {
                                    textView.text = gather.accountId
                                }
                                4 -> {
                                    textView.text = gather.taxNum
                                }
                                else -> throw RuntimeException()
                            }
                        })
                        // The best-price badge is only shown when the ads differ in price
                        if (!hasSamePrice && ad.price == theBestPrice) {
                            // The badge sits at the right edge of the row. The check compares
                            // price strings, so with prices "7.2", "7.1" and "7.2" both "7.2" rows
                            // get the badge.
                            relativeLayout.addView(ONETradeBestPriceView(relativeLayout.context).also { view: View ->
                                view.layoutParams = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).also {
                                    it.addRule(RelativeLayout.CENTER_VERTICAL)
                                    it.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                                }
                            })
                        }
                        // The whole row is the tap target, carrying this exact ad and account
                        // pair.
                        relativeLayout.setOnClickListener {
                            onGatherItemClick(ad, gather, it)
                        }
                    })
                    layout.addView(createDivider(20))
                }
            }
        }
        // The add-account entry is always appended, even when no row was built.
        layout.addView(AppCompatTextView(layout.context).also { view: AppCompatTextView ->
            view.layoutParams = LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, 64.dpToPxInt())
            view.gravity = Gravity.CENTER
            view.textSize = 13f
            LayoutUtils.setTextColorResource(view, R.color.blue_press_4192FA)
            view.includeFontPadding = false
            view.text = "+ ${view.context.getString(R.string.otc_payment_add_title)}"
            view.setOnClickListener {
                onAddPaymentClick(it)
            }
        })


        setContentView(layout)

        val window = window!!
        // window is read after setContentView; gravity and the width and height attributes make
        // the dialog a full-width sheet along the bottom edge.
        window.setGravity(Gravity.BOTTOM)
        val attr = window.attributes
        attr.width = LayoutParams.MATCH_PARENT
        attr.height = LayoutParams.WRAP_CONTENT
        window.attributes = attr
    }

}

/**
 * Creates an OTC order on io with a loading dialog, then opens its detail; a wrong (40104) or frozen
 * (40355) asset PIN gets its own message.
 */
fun placeOtcOrder(activity: BaseActivity, create: () -> IOTCOrder) {
    activity.addDisposable(Single.create<IOTCOrder> {
        // create() runs inside Single.create, so an exception it throws reaches the error branch
        // below instead of crashing.
        it.emitSuccessIfActive(create())
    }.toObservableIo().attachLoading(LoadingDialog(activity))
        .subscribe({
            // The new order's orderNumber opens its detail screen.
            ActivityLauncher.openOrderDetail(activity, it.orderNumber, true)
        }, {
            // 40104 is a wrong asset PIN, 40355 a PIN frozen for two hours.
            if (!SessionExpiryHandler.handleAuthError(it)) {
                // Reached only when SessionExpiryHandler.handleAuthError returns false. Any error
                // other than these two codes, whether an OTCApiException or not, goes to
                // ErrorHandler.handleError.
                if (it is OTCApiException && it.errorCode == 40104) {
                    activity.toastShort(R.string.account_asset_pin_incorrect, 1)
                } else if (it is OTCApiException && it.errorCode == 40355) {
                    activity.toastShort(R.string.asset_pin_has_freezing_with_2_hours, 1)
                } else {
                    ErrorHandler.handleError(it, activity, null)
                }
            }
        }))
}

/**
 * Confirm sheet of a one-trade exchange against [ad]: it shows the price, the asset amount, the
 * fiat total and the payment method, and on confirm places the order (a sell asks for the asset
 * PIN first) and opens its detail. The user typed either the fiat [amount] or the asset [token]
 * amount, as [way] says; the other is worked out at the ad's price, cut down to the ad's
 * precision. A sell sends [prePayMent], the receiving account picked in PaymentSelectDialog.
 */
@SuppressLint("SetTextI18n")
class OneTradeConfirmDialog(
    private val activity: BaseActivity,
    private val ad: IOTCExchange,
    private val type: Constants.ONETradeExchangeType,
    way: ONETradeExchangeActivity.ExchangeWay,
    private val otcLimit: IOTCTradeLimit,
    amount: String? = null,
    token: String? = null,
    private val prePayMent: String? = null
) : Dialog(activity, R.style.PXNFormDialogTheme) {
    /**
     * Any exchange type other than BUY is handled as a sell throughout this dialog.
     */
    private val isBuy = type == Constants.ONETradeExchangeType.BUY
    /**
     * cash and tokenAmount are fixed once in init; the rows and the order request use these same
     * strings.
     */
    private val cash: String
    private val tokenAmount: String

    init {
        // Fiat input: for amount "100" at price "7.25" with tokenPrecision 2, 13.793… is cut down
        // to "13.79". Any other way reads token instead: "13.79" × "7.25" = 99.9775, cut to
        // "99.97" at currencyPrecision 2. The branch's input must be non-null and numeric, or init
        // throws; a zero price makes divide throw. toPlainString keeps the value out of exponent
        // form.
        if (way == ONETradeExchangeActivity.ExchangeWay.FIAT) {
            cash = amount!!
            tokenAmount = BigDecimal(cash).divide(BigDecimal(ad.price), ad.tokenPrecision, RoundingMode.DOWN).toPlainString()
        } else {
            tokenAmount = token!!
            cash = BigDecimal(tokenAmount).multiply(BigDecimal(ad.price)).setScale(ad.currencyPrecision, RoundingMode.DOWN).toPlainString()
        }
    }

    /**
     * Adds a 44dp row with a grey title at the left and the value at the right.
     */
    private fun addRow(layout: ViewGroup, @StringRes title: Int, value: String) {
        layout.addView(RelativeLayout(layout.context).also { row: ViewGroup ->
            row.layoutParams = LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, 44.dpToPxInt())
            row.setPadding(20.dpToPxInt(), 0, 20.dpToPxInt(), 0)
            row.addView(AppCompatTextView(row.context).also { textView ->
                textView.layoutParams = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).also {
                    it.addRule(RelativeLayout.CENTER_VERTICAL)
                }
                ViewProperties.setTextColor(textView, getThemeColor(textView.context, R.attr.b1_text_light_dark_gray))
                textView.textSize = 13f
                ViewProperties.setTextResource(textView, title)
            })
            row.addView(AppCompatTextView(row.context).also { textView ->
                textView.layoutParams = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).also {
                    it.addRule(RelativeLayout.CENTER_VERTICAL)
                    it.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                }
                ViewProperties.setTextColor(textView, getThemeColor(textView.context, R.attr.b1_text_white_or_black))
                textView.textSize = 13f
                textView.text = value
            })
        })
    }

    private fun onConfirmClick() {
        // An order above what is left of the 24h quota (counted in the ad's asset) shows the limit
        // instead.
        val remaining = if (isBuy) otcLimit.remaining else otcLimit.sellRemaining
        // The quota check runs only when the quota's asset is the ad's token, and it compares
        // numbers. With remaining "10" and tokenAmount "13.79" the limit dialog shows; an amount
        // equal to remaining goes through.
        if (otcLimit.assetSymbol == ad.tokenType && BigDecimal(tokenAmount) > BigDecimal(remaining)) {
            dismiss()
            TradeLimitDialogs.showLimitDialog(activity, isBuy, otcLimit)
            return
        }
        // The sheet closes before the order starts; the PIN dialog and the loading dialog are both
        // shown on the activity.
        dismiss()
        if (isBuy) {
            // A buy sends the ad's paymentId; a sell sends the PIN and prePayMent, which may be
            // null if none was given.
            placeOtcOrder(activity) { AppConfig2.getOtcApi().createBuyOrder(ad.id, tokenAmount, cash, Constants.OTCOrderBu.LIGHTNING.value, ad.paymentId) }
        } else {
            OtcPinDialog(activity, { pin ->
                placeOtcOrder(activity) { AppConfig2.getOtcApi().createSellOrder(ad.id, tokenAmount, cash, pin, Constants.OTCOrderBu.LIGHTNING.value, prePayMent) }
            }).show()
        }
    }

    /**
     * The header title and the confirm button label both follow isBuy; the rows show price, asset
     * amount, fiat total and payment method.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = LinearLayoutCompat(context).also {
            it.layoutParams = ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            it.orientation = LinearLayoutCompat.VERTICAL
            ViewProperties.setBackgroundColor(it, getThemeColor(it.context, R.attr.b1_background))
        }
        layout.addView(FrameLayout(layout.context).also { header: ViewGroup ->
            header.layoutParams = LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, 58.dpToPxInt())
            header.setPadding(20.dpToPxInt(), 0, 20.dpToPxInt(), 0)
            header.addView(AppCompatTextView(header.context).also { textView: TextView ->
                textView.layoutParams = FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).also { lp ->
                    lp.gravity = Gravity.CENTER_VERTICAL
                }
                ViewProperties.setTextColor(textView, getThemeColor(textView.context, R.attr.b1_text_white_or_black))
                textView.textSize = 18f
                textView.includeFontPadding = false
                textView.setTypeface(null, Typeface.BOLD)
                ViewProperties.setTextResource(textView, if (isBuy) R.string.str_one_trade_exchange_buy_confirm else R.string.str_one_trade_exchange_sell_confirm)
            })
            header.addView(AppCompatImageView(header.context).also { imageView: ImageView ->
                imageView.layoutParams = FrameLayout.LayoutParams(24.dpToPxInt(), 24.dpToPxInt()).also {
                    it.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                }
                imageView.setImageResource(R.drawable.ic_close_normal)
                imageView.setOnClickListener { dismiss() }
            })
        })
        addRow(layout, R.string.str_price, "${ad.price} ${ad.currency}")
        addRow(layout, R.string.str_recharge_detail_amount, "$tokenAmount ${ad.tokenType}")
        addRow(layout, if (isBuy) R.string.str_one_trade_order_buy_cash_title else R.string.str_one_trade_order_sell_cash_title, "$cash ${ad.currency}")
        // Same payment id mapping as the account rows: any id outside 1 to 4 throws while the
        // sheet is built.
        addRow(layout, R.string.otc_trade_payment_method, context.getString(when (ad.paymentId) {
            1 -> R.string.otc_trade_pay_bank
            2 -> R.string.otc_trade_pay_alipay
            3 -> R.string.otc_trade_pay_wechat
            4 -> R.string.otc_gather_payment_pix
            else -> throw RuntimeException()
        }))
        layout.addView(AppCompatTextView(layout.context).also { view: AppCompatTextView ->
            view.layoutParams = LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, 48.dpToPxInt()).also {
                it.setMargins(20.dpToPxInt(), 16.dpToPxInt(), 20.dpToPxInt(), 20.dpToPxInt())
            }
            view.gravity = Gravity.CENTER
            view.textSize = 15f
            ViewProperties.setTextColor(view, Color.WHITE)
            ViewProperties.setBackgroundColor(view, getThemeColor(view.context, R.attr.b1_blue))
            ViewProperties.setTextResource(view, if (isBuy) R.string.otc_trade_buy else R.string.otc_trade_sell)
            // Tapping the button runs the quota check and the order flow in onConfirmClick.
            view.setOnClickListener { onConfirmClick() }
        })

        setContentView(layout)

        val window = window!!
        // The same bottom, full-width window setup as PaymentSelectDialog.
        window.setGravity(Gravity.BOTTOM)
        val attr = window.attributes
        attr.width = LayoutParams.MATCH_PARENT
        attr.height = LayoutParams.WRAP_CONTENT
        window.attributes = attr
    }
}
