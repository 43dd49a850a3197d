/*
 * Shows a floating tip for OTC orders in progress, fed by OTCNewOrderDataManager and refreshed
 * whenever a local broadcast with the new-process-order action arrives while the view is attached.
 * A compact outer tip shows one or two asset icons. Clicking it expands into detail rows over a
 * dimming shadow, and clicking the shadow or an order row, or calling collapseIfExpanded,
 * collapses it again. The expanded flag and the orders list are shared state: refresh, expand and
 * collapse pick which rows to animate from orders.size, and only sizes one and two get icons or
 * rows. Each detail row runs an OrderCountdown whose disposable sits in countdownTimers and is
 * disposed on rebind, collapse and detach.
 */
package com.jaltano.ui

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ext.applyCornerProgressStyle
import app.ext.layoutMarginBottom
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.isSelfOrder
import app.util.loadImageDefault
import app.util.setGone
import app.util.setOnDebouncedClick
import app.util.setVisible
import bigone.api.R
import com.bramemex.lib.ditto.DittoFrameLayout
import com.bramemex.lib.ditto.DittoRelativeLayout
import com.jaltano.activity.BaseActivity as AbsActivity
import com.jaltano.app.OTCNewOrderDataManager
import com.jaltano.otc.Constants
import com.jaltano.otc.IOTCOrder
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * The view must be created with an AbsActivity as its context, because onOrderClicked casts
 * context to that type.
 */
@SuppressLint("SetTextI18n")
class OTCNewOrderTipView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inner class, so each broadcast it receives calls back into this view's refresh.
     */
    private val receiver = OrderReceiver()
    /**
     * Disposables of the countdowns that are running now; cancelCountdowns disposes and empties
     * them.
     */
    private val countdownTimers = ArrayList<io.reactivex.disposables.Disposable>()
    /**
     * True between expand and collapse; refresh, collapseIfExpanded and onAttachedToWindow branch
     * on it.
     */
    private var expanded: Boolean = false
    /**
     * Snapshot taken by the latest refresh; its size chooses the icon layout and the detail rows
     * used.
     */
    private var orders: List<IOTCOrder> = emptyList()
    val viewCache = mutableMapOf<Int, View>()

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.OTCNewOrderTipView)
        val bottomMargin = a.getDimensionPixelSize(R.styleable.OTCNewOrderTipView_ontvBottomMargin, 0)
        // Recycle is needed before inflating, since the typed array is not used again.
        a.recycle()

        View.inflate(context, R.layout.view_otc_new_order_tip, this)
        (findView(R.id.tipContainer) as FrameLayout).layoutMarginBottom = bottomMargin
        findView(R.id.shadowView)!!.setOnDebouncedClick { onShadowClicked() }
        (findView(R.id.outerTipLayout) as DittoFrameLayout).setOnDebouncedClick { onOuterTipClicked() }
        // Runs last, so the outer tip starts hidden when the data manager has no orders.
        refresh()
    }

    // Looks up a child view by id and caches it.
    fun findView(id: Int): View? {
        // Only non-null results are cached, so an id that is not found is searched again on every
        // call.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    private fun showDetailLayout() {
        (findView(R.id.detailTipLayout) as LinearLayout).setVisible()
    }

    /**
     * Text is set only for orders in process: paid orders wait on coin or release, and unpaid
     * orders wait on payment. The wording depends on whether the order is the user's own, and
     * every other combination leaves the text empty.
     */
    private fun getStatusText(order: IOTCOrder): String {
        var status = ""
        if (order.status == Constants.OrderStatus.ORDER_PROCESS.value) {
            if (order.payStatus == Constants.OrderPayStatus.PAID.value) {
                status = context.getString(if (order.isSelfOrder()) R.string.otc_trade_wait_coin else R.string.otc_trade_wait_your_release)
            } else if (order.payStatus == Constants.OrderPayStatus.UNPAID.value) {
                status = context.getString(if (order.isSelfOrder()) R.string.otc_trade_wait_to_pay else R.string.otc_trade_wait_payment)
            }
        }
        return status
    }

    private fun refresh() {
        orders = OTCNewOrderDataManager.getOrders()
        // Icons are updated before the visibility change, so the outer tip never shows stale
        // icons.
        updateTipIcons()
        (findView(R.id.outerTipLayout) as DittoFrameLayout).visibility = if (orders.isEmpty()) View.GONE else View.VISIBLE
        if (expanded) {
            // Rebinding here restarts the countdowns against the new order list.
            updateDetailTips()
            when (orders.size) {
                0 -> {
                    // With no orders left, the expanded panel has nothing to show, so it closes.
                    collapse()
                }
                // With one order only detailTip2 is bound, so detailTip1, left over from a
                // two-order state, slides right and fades out.
                1 -> {
                    val tip1 = findView(R.id.detailTip1) as DittoRelativeLayout
                    if (tip1.alpha > 0) {
                        tip1.animate().run {
                            cancel()
                            translationX(tip1.width / 3f)
                                    .alpha(0f)
                            start()
                        }
                    }
                }
                // A second order arrived while expanded, so detailTip1 slides back in and fades
                // in.
                2 -> {
                    val tip = findView(R.id.detailTip1) as DittoRelativeLayout
                    if (tip.alpha < 1) {
                        tip.animate().run {
                            cancel()
                            translationX(0f)
                                    .alpha(1f)
                                    .setDuration(200)
                                    .start()
                        }
                    }
                }
            }
        }
    }

    private fun onShadowClicked() {
        collapse()
    }

    private fun onOuterTipClicked() {
        expand()
    }

    private fun refreshFromBroadcast() {
        refresh()
    }

    private fun showShadow() {
        findView(R.id.shadowView)!!.setVisible()
    }

    private fun hideShadow() {
        findView(R.id.shadowView)!!.setGone()
    }

    private fun hideOuterLayout() {
        (findView(R.id.outerTipLayout) as DittoFrameLayout).setGone()
    }

    private fun showOuterLayout() {
        (findView(R.id.outerTipLayout) as DittoFrameLayout).setVisible()
    }

    private fun hideDetailLayout() {
        (findView(R.id.detailTipLayout) as LinearLayout).setGone()
    }

    /**
     * Returns whether it collapsed the view, so a caller can tell if the request was handled.
     */
    fun collapseIfExpanded(): Boolean {
        if (expanded) {
            collapse()
            return true
        }
        return false
    }

    private fun cancelCountdowns() {
        for (disposable in countdownTimers) {
            disposable.dispose()
        }
        countdownTimers.clear()
    }

    private fun collapse() {
        // Cleared first, so a refresh during the animations does not rebind the rows.
        expanded = false
        cancelCountdowns()
        // The shadow fades out and is set to gone only when the fade ends, so it stays visible
        // during the animation.
        findView(R.id.shadowView)!!.animate().run {
            cancel()
            withStartAction(null)
            withEndAction { hideShadow() }
            alpha(0f)
            start()
        }

        (findView(R.id.outerTipLayout) as DittoFrameLayout).animate().run {
            // Each animator is cancelled before a new target is set, so opposite animations do not
            // run at once.
            cancel()
            withStartAction { showOuterLayout() }
            withEndAction(null)
            alpha(1f)
            start()
        }

        (findView(R.id.detailTipLayout) as LinearLayout).animate().run {
            cancel()
            withStartAction(null)
            withEndAction { hideDetailLayout() }
            alpha(0f)
            start()
        }

        // Rows slide right by a third of their width while fading. The start delay of 0 resets the
        // 50 ms delay that expand gave detailTip2, because a ViewPropertyAnimator keeps its start
        // delay across animations.
        when (orders.size) {
            1 -> {
                (findView(R.id.detailTip2) as DittoRelativeLayout).animate().run {
                    cancel()
                    translationX((findView(R.id.detailTip2) as DittoRelativeLayout).width / 3f)
                            .alpha(0f)
                            .setStartDelay(0)
                            .start()
                }
            }
            2 -> {
                (findView(R.id.detailTip1) as DittoRelativeLayout).animate().run {
                    cancel()
                    translationX((findView(R.id.detailTip1) as DittoRelativeLayout).width / 3f)
                            .alpha(0f)
                            .start()
                }
                (findView(R.id.detailTip2) as DittoRelativeLayout).animate().run {
                    cancel()
                    translationX((findView(R.id.detailTip2) as DittoRelativeLayout).width / 3f)
                            .alpha(0f)
                            .setStartDelay(0)
                            .start()
                }
            }
        }
    }

    private fun expand() {
        // Repeated clicks do nothing while already expanded, so countdowns are not bound twice.
        if (expanded) {
            return
        }
        expanded = true
        // Rows are bound before they fade in, so the first visible frame shows the current orders.
        updateDetailTips()
        findView(R.id.shadowView)!!.animate().run {
            cancel()
            withStartAction { showShadow() }
            withEndAction(null)
            alpha(1f)
            start()
        }

        (findView(R.id.outerTipLayout) as DittoFrameLayout).animate().run {
            cancel()
            withStartAction(null)
            withEndAction { hideOuterLayout() }
            alpha(0f)
            start()
        }

        (findView(R.id.detailTipLayout) as LinearLayout).animate().run {
            cancel()
            withStartAction { showDetailLayout() }
            withEndAction(null)
            setDuration(200)
            alpha(1f)
            start()
        }

        // For two orders, detailTip2 (first order) starts 50 ms after detailTip1 (second order),
        // which gives a staggered entry.
        when (orders.size) {
            1 -> {
                (findView(R.id.detailTip2) as DittoRelativeLayout).animate().run {
                    cancel()
                    translationX(0f)
                            .alpha(1f)
                            .setDuration(200)
                            .start()
                }
            }
            2 -> {
                (findView(R.id.detailTip1) as DittoRelativeLayout).animate().run {
                    cancel()
                    translationX(0f)
                            .alpha(1f)
                            .setDuration(200)
                            .start()
                }
                (findView(R.id.detailTip2) as DittoRelativeLayout).animate().run {
                    cancel()
                    translationX(0f)
                            .alpha(1f)
                            .setStartDelay(50)
                            .setDuration(200)
                            .start()
                }
            }
        }
    }

    /**
     * Returns null when the market list is missing or no market's assetSymbol matches the order's
     * tokenType.
     */
    private fun getAssetLogoUrl(order: IOTCOrder): String? {
        val markets = OTCNewOrderDataManager.getOTCMarkets() ?: return null
        return markets.find { it.assetSymbol == order.tokenType }?.assetLogo
    }

    private fun updateTipIcons() {
        // One order shows the single large icon; two orders hide it and fill the paired icons in
        // list order.
        when (orders.size) {
            1 -> {
                val imageView = findView(R.id.singleTipIcon) as ImageView
                loadImageDefault(imageView, getAssetLogoUrl(orders.first()))
                imageView.visibility = View.VISIBLE
                (findView(R.id.doubleTipLayout) as LinearLayout).setGone()
            }
            2 -> {
                (findView(R.id.singleTipIcon) as ImageView).setGone()
                loadImageDefault(findView(R.id.doubleTipIcon1) as ImageView, getAssetLogoUrl(orders.first()))
                loadImageDefault(findView(R.id.doubleTipIcon2) as ImageView, getAssetLogoUrl(orders[1]))
                (findView(R.id.doubleTipLayout) as LinearLayout).setVisible()
            }
        }
    }

    private fun updateDetailTips() {
        // Old timers are disposed first; otherwise they would keep writing into titles that are
        // now bound to other orders.
        cancelCountdowns()
        when (orders.size) {
            1 -> {
                val o1 = orders.first()
                // A single order uses the detailTip2 slot, the one that collapse and expand
                // animate for size one.
                bindDetailTip(o1, findView(R.id.detailTipIcon2) as ImageView, findView(R.id.detailTipTitle2) as TextView, findView(R.id.detailTipSubTitle2) as TextView, findView(R.id.detailTipStatus2)!!, findView(R.id.detailTip2) as DittoRelativeLayout)
            }
            2 -> {
                val o1 = orders.first()
                bindDetailTip(o1, findView(R.id.detailTipIcon2) as ImageView, findView(R.id.detailTipTitle2) as TextView, findView(R.id.detailTipSubTitle2) as TextView, findView(R.id.detailTipStatus2)!!, findView(R.id.detailTip2) as DittoRelativeLayout)
                val o2 = orders[1]
                bindDetailTip(o2, findView(R.id.detailTipIcon1) as ImageView, findView(R.id.detailTipTitle1) as TextView, findView(R.id.detailTipSubTitle1) as TextView, findView(R.id.detailTipStatus1)!!, findView(R.id.detailTip1) as DittoRelativeLayout)
            }
        }
    }

    private fun onOrderClicked(order: IOTCOrder) {
        // Collapsing after the launch also stops the countdowns, which the detail screen does not
        // need.
        ActivityLauncher.openOrderDetailWithOptions(context as AbsActivity, order.orderNumber, order.isSelfOrder(), false)
        collapse()
    }

    private fun bindDetailTip(order: IOTCOrder, iconIv: ImageView, title: TextView, subTitle: TextView, statusView: View, root: View) {
        loadImageDefault(iconIv, getAssetLogoUrl(order))
        // An unpaid order counts down from its creation and any other order from its last update,
        // each against the same 15-minute window.
        val time = if (order.payStatus == Constants.OrderPayStatus.UNPAID.value)
            order.createdAt
        else
            order.updatedAt
        val countdown = OrderCountdown(title, getStatusText(order), time)
        // Set before start, because an already expired order runs onFinished inside start.
        countdown.setOnFinished { title.text = getStatusText(order) }
        // Start returns null when the order has already expired, so only live timers are tracked.
        countdown.start()?.let { countdownTimers.add(it) }
        // Prefixes the token with the buy string for the user's own order and the sell string
        // otherwise.
        subTitle.text = "${if (order.isSelfOrder()) context.getString(R.string.otc_trade_buy) else context.getString(R.string.otc_trade_sell)} ${order.tokenType}"
        statusView.applyCornerProgressStyle(AppUtils.getThemeColor(order.isSelfOrder()))
        root.setOnClickListener {
            onOrderClicked(order)
        }
    }

    private inner class OrderReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            refreshFromBroadcast()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered only while attached and removed in onDetachedFromWindow, so broadcasts never
        // reach a detached view.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).registerReceiver(receiver, IntentFilter("action_otc_new_process_order"))
        if (expanded) {
            // Detach disposed the timers, so an expanded view rebinds its rows to restart them.
            updateDetailTips()
        }
    }

    override fun onDetachedFromWindow() {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
        // Disposing here stops ticks from updating the view after it leaves the window.
        cancelCountdowns()
        super.onDetachedFromWindow()
    }

    private class OrderCountdown(textView: TextView, content: String, dateStr: String) {
        /**
         * Held weakly, so a running timer does not keep the TextView alive; once it is collected,
         * ticks skip the update.
         */
        private val textViewReference = WeakReference(textView)
        private val startDate: Date
        private var onFinished: (() -> Unit)? = null

        private val content: String

        init {
            this.content = content
            // Dates are read as GMT in this fixed pattern; a string that does not match makes
            // parse throw out of the constructor.
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            format.timeZone = TimeZone.getTimeZone("GMT")
            startDate = format.parse(dateStr)
        }

        fun setOnFinished(block: (() -> Unit)?) {
            onFinished = block
        }

        fun start(): io.reactivex.disposables.Disposable? {
            // Elapsed whole seconds since startDate. Example: an order stamped 600 s ago gives d =
            // 600.
            val d = (Date().time - startDate.time) / 1000
            // Exactly 900 s elapsed is not expired; it yields one tick showing 00:00 and then the
            // finish callback.
            if (d > CONST_EXPIRED_TIME) {
                onFinished?.invoke()
                return null
            }
            // Seconds left. Example: d = 600 gives 300, so ticks map 0..300 to 300..0, showing
            // 05:00 down to 00:00.
            val spreadTime = CONST_EXPIRED_TIME - d
            // Ticks once per second, maps each tick to the remaining seconds and delivers on the main thread.
            return io.reactivex.Observable.interval(0L, 1L, TimeUnit.SECONDS)
                    .take(spreadTime + 1)
                    .map { spreadTime - it }
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe({
                        // The modulo 60 never takes effect here, since the window is at most 900
                        // s, or 15 minutes.
                        val minutes = (it / 60) % 60
                        val minuteStr = if (minutes < 10) {
                            "0$minutes"
                        } else {
                            minutes.toString()
                        }
                        val seconds = it % 60
                        val secondStr = if (seconds < 10) {
                            "0$seconds"
                        } else {
                            seconds.toString()
                        }
                        // Each tick shows the status text followed by the mm:ss remaining in
                        // brackets.
                        textViewReference.get()?.let { textView ->
                            val spanString = "$content [$minuteStr:$secondStr]"
                            textView.text = spanString
                        }
                    }, {})
                    {
                        // On completion, the finish callback resets the title to plain status
                        // text. Errors go to the empty handler and skip this step.
                        onFinished?.invoke()
                    }
        }

        companion object {
            /**
             * Shared by every order's countdown as the length of the window, in seconds.
             */
            private const val CONST_EXPIRED_TIME = 15L * 60 // 15分钟
        }
    }

}
