/*
 * Shows the outcome of a buy order handed in through the "order" and "otcMarkets" intent extras.
 * onCreate fills the fixed fields once, then updateOrderStatusViews draws the status steps from
 * the current order. That method runs again after every loadOrderDetail, which both
 * pull-to-refresh and the end of the appeal countdown trigger. While the order is still
 * processing, the screen counts down to 15 minutes after creation, then swaps the timer for an
 * appeal block.
 */
package com.jaltano.ui.trade

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.api.OtcAccountHelper
import app.shell.SessionExpiryHandler
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.model.OTCMarkets
import com.jaltano.otc.Constants
import com.jaltano.otc.IOTCOrder
import com.jaltano.util.SuperSwipeRefreshLayout
import app.otc.dialog.OrderCountdown
import io.reactivex.disposables.Disposable
import bigone.api.R.id as ViewIds
import app.util.ActivityLauncher
import app.util.CommonUtils
import app.util.ErrorHandler
import app.util.GlideUtils
import views.setBgColor
import views.setTextColorInt
import app.util.setTextRes
import java.util.Date

@SuppressLint("SetTextI18n")
class ONETradeBuyResultActivity: BaseActivity() {

    /**
     * Set from the intent in onCreate and replaced by the first fetched order in loadOrderDetail;
     * updateOrderStatusViews reads it, so it must be assigned before that call.
     */
    private lateinit var order: IOTCOrder
    private lateinit var otcMarkets: List<OTCMarkets>
    /**
     * Handle of the running appeal countdown, kept so a redraw can dispose it before possibly
     * starting another one on the same countDownTv.
     */
    private var countDownDisposable: Disposable? = null
    /**
     * Parses order.createdAt, which must match yyyy-MM-dd HH:mm:ss and is read as GMT; other text
     * makes parse throw ParseException.
     */
    private val gmtDateFormat = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault()).apply {
        timeZone = java.util.TimeZone.getTimeZone("GMT")
    }
    private val displayDateFormat = java.text.SimpleDateFormat("yyyy.MM.dd HH:mm:ss", java.util.Locale.getDefault())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_one_trade_buy_result)
        
        // The cast throws if the extra is absent or is not an IOTCOrder.
        order = intent.getSerializableExtra("order") as IOTCOrder
        otcMarkets = intent.getSerializableExtra("otcMarkets") as List<OTCMarkets>
        
        // Initialize UI elements
        findViewById<TextView>(ViewIds.backTv).setOnClickListener { finish() }
        findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout).setOnRefreshListener {
            loadOrderDetail()
        }
        
        // Set order data
        val markets = otcMarkets.find { it.assetSymbol == order.tokenType }
        GlideUtils.loadCoinImage(this, findViewById<ImageView>(ViewIds.assetLogoIv), markets?.assetLogo)

        // stripTrailingZeros plus toPlainString turns "12.5000" into "12.5" and "100.00" into
        // "100" rather than "1E+2"; a non-numeric amount throws NumberFormatException.
        findViewById<TextView>(ViewIds.amountTv).text = "${java.math.BigDecimal(order.amount).stripTrailingZeros().toPlainString()} ${order.tokenType}"
        
        // The first two status steps are always blue
        findViewById<TextView>(ViewIds.status1Tv).background = createOvalBackground(CommonUtils.getThemeAttrValue(this, R.attr.b1_blue))
        findViewById<TextView>(ViewIds.status2Tv).background = createOvalBackground(CommonUtils.getThemeAttrValue(this, R.attr.b1_blue))
        
        // Creation time (GMT) plus 15 minutes, shown in local time
        val tenMinutesLater = gmtDateFormat.parse(order.createdAt).time + 15 * 60 * 1000
        findViewById<TextView>(ViewIds.appealTimeTv).text = displayDateFormat.format(Date(tenMinutesLater))
        findViewById<TextView>(ViewIds.totalPriceTv).text = "${order.totalPrice} ${order.currency}"
        
        findViewById<TextView>(ViewIds.appealTv).setOnClickListener {
            ActivityLauncher.loadComplainAndOpen(this, order.orderNumber)
        }
        
        // Initialize the order status views
        updateOrderStatusViews()
    }

    /**
     * Redraws the status text, the third status step, the connecting line, the timer and the
     * appeal block from order.status. ORDER_PROCESS is the waiting state, and every other status
     * is drawn as completed. Both branches set all of these views, so the method can run
     * repeatedly as the order changes.
     */
    private fun updateOrderStatusViews() {
        // Before redrawing, any earlier countdown handle goes to dispose() unless isDisposed() reports true.
        countDownDisposable?.takeIf { !it.isDisposed() }?.dispose()
        val isAwaitTransmission = order.status == Constants.OrderStatus.ORDER_PROCESS.value

        if (isAwaitTransmission) {
            findViewById<TextView>(ViewIds.statusTv).setTextRes(R.string.str_one_trade_order_pay_success_wait)
            
            findViewById<View>(ViewIds.line2View).setBgColor(CommonUtils.getThemeAttrValue(this, R.attr.b1_above_auxiliary_bg))
            
            findViewById<TextView>(ViewIds.status3Tv).let { textView ->
                textView.setTextColorInt(CommonUtils.getThemeAttrValue(this, R.attr.b1_text_light_dark_gray))
                textView.background = createOvalBackground(CommonUtils.getThemeAttrValue(this, R.attr.b1_above_auxiliary_bg))
            }
            
            // Show/hide timer and appeal button based on the time
            val currentTime = Date().time
            // Parsed again here because order may have been replaced by a fetch since onCreate.
            val orderTime = gmtDateFormat.parse(order.createdAt).time
            
            // The test is strict, so at exactly 900000 ms elapsed the timer branch still runs; for
            // example, 14 minutes elapsed shows the timer and 16 minutes shows the appeal block.
            if (currentTime - orderTime > 15 * 60 * 1000) { // 15 minutes
                // Show the appeal button
                findViewById<TextView>(ViewIds.countDownTv).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.appealLayout).visibility = View.VISIBLE
            } else {
                // Show timer
                findViewById<TextView>(ViewIds.countDownTv).visibility = View.VISIBLE
                findViewById<LinearLayout>(ViewIds.appealLayout).visibility = View.GONE

                // OrderCountdown receives the timer view, the appeal text resource and the
                // creation date; its onFinished swaps to the appeal block and starts a refresh so
                // the latest status is fetched.
                val countdown =
                    OrderCountdown(
                        findViewById<TextView>(ViewIds.countDownTv),
                        R.string.str_one_trade_order_time_to_appeal,
                        gmtDateFormat.parse(order.createdAt)
                    )
                        .also { it.onFinished = {
                            findViewById<TextView>(ViewIds.countDownTv).visibility = View.GONE
                            findViewById<LinearLayout>(ViewIds.appealLayout).visibility = View.VISIBLE
                            findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout).post {
                                findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout).setRefreshing(true)
                                loadOrderDetail()
                            }
                        }
                    }
                val disposable = countdown.start()
                // The handle is replaced only when start() returns one, and the previous one is
                // first passed to dispose() unless isDisposed() reports true.
                if (disposable != null) {
                    countDownDisposable?.takeIf { !it.isDisposed() }?.dispose()
                    countDownDisposable = disposable
                    addDisposable(disposable)
                }
            }
        } else {
            // For any status other than ORDER_PROCESS, step three and its line turn blue, and both
            // the timer and the appeal block are hidden.
            findViewById<TextView>(ViewIds.statusTv).setTextRes(R.string.str_one_trade_order_buy_success_str)
            
            findViewById<View>(ViewIds.line2View).setBgColor(CommonUtils.getThemeAttrValue(this, R.attr.b1_blue))
            
            findViewById<TextView>(ViewIds.status3Tv).let { textView ->
                textView.setTextColorInt(CommonUtils.getThemeAttrValue(this, R.attr.b1_text_white_or_black))
                textView.background = createOvalBackground(CommonUtils.getThemeAttrValue(this, R.attr.b1_blue))
            }
            
            findViewById<TextView>(ViewIds.status3TitleTv).setTextColorInt(CommonUtils.getThemeAttrValue(this, R.attr.b1_text_white_or_black))
            findViewById<TextView>(ViewIds.countDownTv).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.appealLayout).visibility = View.GONE
        }
    }

    /**
     * Builds a new oval drawable on each call, so each status view gets its own paint color.
     */
    private fun createOvalBackground(color: Int): Drawable {
        val drawable = ShapeDrawable(OvalShape())
        drawable.paint.color = color
        return drawable
    }
    
    /**
     * Fetches the order by orderNumber on the io scheduler and handles the result on the main
     * thread; doFinally clears the refresh spinner whether the call succeeds or fails.
     */
    private fun loadOrderDetail() {
        val disposable = OtcAccountHelper.fetchOrderDetails(order.orderNumber)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .doFinally {
                findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout).setRefreshing(false)
            }
            .subscribe({ orders ->
                order = orders[0] as IOTCOrder
                updateOrderStatusViews()
            }, {
                // Errors for which SessionExpiryHandler returns true stop there; all others go to
                // ErrorHandler with an empty message.
                if (!SessionExpiryHandler.handleAuthError(it)) {
                    ErrorHandler.handleError(it, this@ONETradeBuyResultActivity, "")
                }
            })
        addDisposable(disposable)
    }
}
