/*
 * Shows one asset's reference price and a line chart of recent closing prices for one trading
 * pair, with buttons that open the buy or sell screens. The creator passes the symbols and scale
 * through the arguments bundle. onViewCreated reads those arguments and wires the views, and the
 * first onResume starts a combined load of price and candles. Choosing a different period reloads
 * only the candles, and the handle for that request is kept so a newer request or a full reload
 * can cancel it before its result reaches the chart. Both load paths end in renderChart, which
 * rebuilds the shared entry lists each time.
 */
package com.jaltano.ui.trade

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import app.res.AppConfig2
import bigone.api.R.id as ViewIds
import app.shell.SessionExpiryHandler
import app.util.ActivityLauncher
import app.util.ErrorHandler
import app.util.setRoundBackground
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.jaltano.activity.BaseActivity as AbsActivity
import com.jaltano.fragment.AbsFragment
import com.jaltano.otc.Constants
import com.jaltano.otc.IONETradeCandle
import com.jaltano.otc.OTCApiException
import com.jaltano.ui.DotTextView
import com.jaltano.util.SuperSwipeRefreshLayout
import com.jaltano.view.ChartRenderer
import java.math.BigDecimal

class OTCOneTradeTypeFragment : AbsFragment() {

    /**
     * Handle of the latest period-switch candle request. A null or disposed value means no such
     * request is running.
     */
    private var refreshCandleDisposable: io.reactivex.disposables.Disposable? = null
    /**
     * Makes the automatic load run once per view. It is set on the first onResume and cleared in
     * onDestroyView.
     */
    private var dataRequested: Boolean = false

    private var assetSymbol: String = ""

    /**
     * The default period and limit match the day tab that bindViews selects, so the first load
     * asks for 30 daily candles.
     */
    private var candlePeriod: Constants.ONETradeCandlePeriod = Constants.ONETradeCandlePeriod.DAY
    private var candleLimit: Int = 30

    /**
     * These two lists are reused by every renderChart call. They are cleared and rebuilt each
     * time, so they hold only the most recent candle list.
     */
    private val chartEntries = arrayListOf<Entry>()
    private val closePrices = arrayListOf<Float>()

    private var currencySymbol: String = ""
    /**
     * The arguments overwrite this default in onViewCreated. It is used as the prefix of the
     * displayed price.
     */
    private var currencyShortSymbol = "￥"

    private var assetScale: Int = 8

    companion object Factory {

        /**
         * The bundle keys must match the keys onViewCreated reads. The three strings are
         * force-unwrapped there, so passing null for any of them makes view creation throw.
         */
        fun newInstance(assetSymbol: String, currencySymbol: String,
                        currencyShortSymbol: String, assetScale: Int): OTCOneTradeTypeFragment = OTCOneTradeTypeFragment().apply {
            arguments = Bundle().apply {
                putString("assetSymbol", assetSymbol)
                putString("currencySymbol", currencySymbol)
                putString("currencyShortSymbol", currencyShortSymbol)
                putInt("assetScale", assetScale)
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_otc_one_trade_type
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fields are filled here, before bindViews, because the click handlers and the price title
        // read them.
        assetSymbol = requireArguments().getString("assetSymbol")!!
        currencySymbol = requireArguments().getString("currencySymbol")!!
        currencyShortSymbol = requireArguments().getString("currencyShortSymbol")!!
        assetScale = requireArguments().getInt("assetScale")

        bindViews()
    }

    override fun onResume() {
        super.onResume()
        if (!dataRequested) {
            // Posting delays reloadData until the view is laid out and runs it on the UI thread.
            // The flag is set right away, so later resumes of the same view do not post again.
            view!!.findViewById<SuperSwipeRefreshLayout>(ViewIds.swipeRefreshLayout).post {
                reloadData()
            }
            dataRequested = true
        }
    }

    fun bindViews() {
        setRoundBackground(view!!.findViewById(ViewIds.buy), true)
        setRoundBackground(view!!.findViewById(ViewIds.sell), false)

        // Buy and sell differ only in the exchange type. Both pass the same symbols and scale to
        // the launcher.
        view!!.findViewById<DittoTextView>(ViewIds.buy).setOnClickListener {
            ActivityLauncher.loadOneTradePriceAndOpen(activity as AbsActivity, Constants.ONETradeExchangeType.BUY, assetSymbol, currencySymbol, assetScale)
        }

        view!!.findViewById<DittoTextView>(ViewIds.sell).setOnClickListener {
            ActivityLauncher.loadOneTradePriceAndOpen(activity as AbsActivity, Constants.ONETradeExchangeType.SELL, assetSymbol, currencySymbol, assetScale)
        }

        view!!.findViewById<TextView>(ViewIds.priceTitle).text = assetSymbol + " " + getString(R.string.otc_price)

        view!!.findViewById<RelativeLayout>(ViewIds.periodHour1Layout).setOnClickListener {
            // Each period tab ignores taps while a pull-to-refresh is running and when its period
            // is already chosen. Otherwise it moves the highlight, sets the period and its candle
            // count (HOUR1 24, DAY 30, WEEK 30, MON 12), and then reloads only the chart.
            if (!view!!.findViewById<SuperSwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing && candlePeriod != Constants.ONETradeCandlePeriod.HOUR1) {
                resetPeriodSelection()
                view!!.findViewById<DittoTextView>(ViewIds.periodHour1).isSelected = true
                candlePeriod = Constants.ONETradeCandlePeriod.HOUR1
                candleLimit = 24
                refreshCandles()
            }
        }
        view!!.findViewById<RelativeLayout>(ViewIds.periodDayLayout).setOnClickListener {
            if (!view!!.findViewById<SuperSwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing && candlePeriod != Constants.ONETradeCandlePeriod.DAY) {
                resetPeriodSelection()
                view!!.findViewById<DittoTextView>(ViewIds.periodDay).isSelected = true
                candlePeriod = Constants.ONETradeCandlePeriod.DAY
                candleLimit = 30
                refreshCandles()
            }
        }
        view!!.findViewById<RelativeLayout>(ViewIds.periodWeekLayout).setOnClickListener {
            if (!view!!.findViewById<SuperSwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing && candlePeriod != Constants.ONETradeCandlePeriod.WEEK) {
                resetPeriodSelection()
                view!!.findViewById<DittoTextView>(ViewIds.periodWeek).isSelected = true
                candlePeriod = Constants.ONETradeCandlePeriod.WEEK
                candleLimit = 30
                refreshCandles()
            }
        }
        view!!.findViewById<RelativeLayout>(ViewIds.periodMonthLayout).setOnClickListener {
            if (!view!!.findViewById<SuperSwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing && candlePeriod != Constants.ONETradeCandlePeriod.MON) {
                resetPeriodSelection()
                view!!.findViewById<DittoTextView>(ViewIds.periodMonth).isSelected = true
                candlePeriod = Constants.ONETradeCandlePeriod.MON
                candleLimit = 12
                refreshCandles()
            }
        }

        // The six section headers share one toggle. When the arrow's tag is "hide", the section
        // opens: tag "show", arrow at 180°, content visible. Any other tag, including no tag,
        // closes it. The first section is opened at setup without a tag, so its first tap closes
        // it.
        view!!.findViewById<RelativeLayout>(ViewIds.firstSectionHeader).setOnClickListener {
            val arrowRightImageView = view!!.findViewById<ImageView>(ViewIds.firstSectionArrow)

            val infoTypeContainerLayout = view!!.findViewById<LinearLayout>(ViewIds.firstSectionContent)
            if (arrowRightImageView.tag == "hide") {
                arrowRightImageView.tag = "show"
                arrowRightImageView.rotation = 180F
                infoTypeContainerLayout.visibility = View.VISIBLE
            } else {
                arrowRightImageView.tag = "hide"
                arrowRightImageView.rotation = 0F
                infoTypeContainerLayout.visibility = View.GONE
            }
        }

        view!!.findViewById<RelativeLayout>(ViewIds.secondSectionHeader).setOnClickListener {
            val arrowRightImageView = view!!.findViewById<ImageView>(ViewIds.secondSectionArrow)

            val infoTypeContainerLayout = view!!.findViewById<LinearLayout>(ViewIds.secondSectionContent)
            if (arrowRightImageView.tag == "hide") {
                arrowRightImageView.tag = "show"
                arrowRightImageView.rotation = 180F
                infoTypeContainerLayout.visibility = View.VISIBLE
            } else {
                arrowRightImageView.tag = "hide"
                arrowRightImageView.rotation = 0F
                infoTypeContainerLayout.visibility = View.GONE
            }
        }

        view!!.findViewById<RelativeLayout>(ViewIds.thirdSectionHeader).setOnClickListener {
            val arrowRightImageView = view!!.findViewById<ImageView>(ViewIds.thirdSectionArrow)

            val infoTypeContainerLayout = view!!.findViewById<DotTextView>(ViewIds.thirdSectionContent)
            if (arrowRightImageView.tag == "hide") {
                arrowRightImageView.tag = "show"
                arrowRightImageView.rotation = 180F
                infoTypeContainerLayout.visibility = View.VISIBLE
            } else {
                arrowRightImageView.tag = "hide"
                arrowRightImageView.rotation = 0F
                infoTypeContainerLayout.visibility = View.GONE
            }
        }

        view!!.findViewById<RelativeLayout>(ViewIds.fourthSectionHeader).setOnClickListener {
            val arrowRightImageView = view!!.findViewById<ImageView>(ViewIds.fourthSectionArrow)

            val infoTypeContainerLayout = view!!.findViewById<DotTextView>(ViewIds.fourthSectionContent)
            if (arrowRightImageView.tag == "hide") {
                arrowRightImageView.tag = "show"
                arrowRightImageView.rotation = 180F
                infoTypeContainerLayout.visibility = View.VISIBLE
            } else {
                arrowRightImageView.tag = "hide"
                arrowRightImageView.rotation = 0F
                infoTypeContainerLayout.visibility = View.GONE
            }
        }

        view!!.findViewById<RelativeLayout>(ViewIds.fifthSectionHeader).setOnClickListener {
            val arrowRightImageView = view!!.findViewById<ImageView>(ViewIds.fifthSectionArrow)

            val infoTypeContainerLayout = view!!.findViewById<DotTextView>(ViewIds.fifthSectionContent)
            if (arrowRightImageView.tag == "hide") {
                arrowRightImageView.tag = "show"
                arrowRightImageView.rotation = 180F
                infoTypeContainerLayout.visibility = View.VISIBLE
            } else {
                arrowRightImageView.tag = "hide"
                arrowRightImageView.rotation = 0F
                infoTypeContainerLayout.visibility = View.GONE
            }
        }

        view!!.findViewById<RelativeLayout>(ViewIds.sixthSectionHeader).setOnClickListener {
            val arrowRightImageView = view!!.findViewById<ImageView>(ViewIds.sixthSectionArrow)

            val infoTypeContainerLayout = view!!.findViewById<DotTextView>(ViewIds.sixthSectionContent)
            if (arrowRightImageView.tag == "hide") {
                arrowRightImageView.tag = "show"
                arrowRightImageView.rotation = 180F
                infoTypeContainerLayout.visibility = View.VISIBLE
            } else {
                arrowRightImageView.tag = "hide"
                arrowRightImageView.rotation = 0F
                infoTypeContainerLayout.visibility = View.GONE
            }
        }

        // An empty no-data text keeps the chart blank while it is cleared and waiting for data.
        view!!.findViewById<LineChart>(ViewIds.lineChart).setNoDataText("")
        view!!.findViewById<ImageView>(ViewIds.firstSectionArrow).rotation = 180F
        view!!.findViewById<LinearLayout>(ViewIds.firstSectionContent).visibility = View.VISIBLE
        // A pull-to-refresh reloads both the price and the candles for the current period.
        view!!.findViewById<SuperSwipeRefreshLayout>(ViewIds.swipeRefreshLayout).setOnRefreshListener {
            reloadData()
        }

        view!!.findViewById<DittoTextView>(ViewIds.periodDay).isSelected = true
    }

    private fun reloadData() {
        // The posted runnable can run after the view is gone. In that case the method stops here
        // instead of failing on the view lookups below.
        val tickerPriceTextView = view?.findViewById<TextView>(ViewIds.tickerPrice) ?: return

        // Cancels any period-switch request that is still running, so its late result cannot
        // replace the chart this reload is about to draw.
        if (refreshCandleDisposable != null && !refreshCandleDisposable!!.isDisposed()) {
            refreshCandleDisposable!!.dispose()
        }

        // The placeholder stays until the price arrives. If the price request fails, the
        // placeholder remains.
        tickerPriceTextView.text = "--"

        view!!.findViewById<LineChart>(ViewIds.lineChart).clear()

        view!!.findViewById<ScrollView>(ViewIds.scrollView).smoothScrollTo(0, 0)

        // Runs two blocking API calls in parallel on the io scheduler and delivers both results on
        // the main thread. Each source emits one value, and the order of arrival is not fixed.
        // Because merge does not delay errors, a failure in either source ends the stream, and the
        // other result may be dropped.
        val dispo = io.reactivex.Observable.merge(
                io.reactivex.Single.create<String> {
                    // Fetches the BUY-side reference price for the pair. Only its value string is
                    // passed on.
                    val oneTradeTickerPrice = AppConfig2.getOtcApi().getONETradeAssetReferPrice(Constants.ONETradeExchangeType.BUY, assetSymbol, currencySymbol)

                    // Skips emitting when the subscriber has already disposed, for example after a
                    // newer reload cancelled this one.
                    if (!it.isDisposed()) {
                        it.onSuccess(oneTradeTickerPrice.value)
                    }
                }.toObservable()
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()),
                io.reactivex.Single.create<List<IONETradeCandle>> {
                    // Uses the period and limit as they are when this block runs on the io thread.
                    val oneTradeCandles = AppConfig2.getOtcApi().getONETradeCandle(assetSymbol, candlePeriod, currencySymbol, candleLimit)

                    if (!it.isDisposed()) {
                        it.onSuccess(oneTradeCandles)
                    }
                }.toObservable()
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()))
                .doOnSubscribe {
                    // A pull gesture already shows the spinner. This covers loads started from
                    // onResume, so the spinner also appears for them.
                    if (!view!!.findViewById<SuperSwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing) {
                        view!!.findViewById<SuperSwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = true
                    }
                }
                .doFinally {
                    // Runs on success, error or disposal, so neither the spinner nor the progress
                    // bar is left showing.
                    view!!.findViewById<SuperSwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = false
                    view!!.findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
                }
                .subscribe({
                    // The two results are told apart by type: a String is the price, and anything
                    // else is taken to be the candle list.
                    when (it) {
                        is String -> {
                            // With the default symbol, a price of "6.85" is shown as "￥ 6.85".
                            view!!.findViewById<TextView>(ViewIds.tickerPrice).text = currencyShortSymbol + " " + it
                        }
                        else -> {
                            renderChart(it as List<IONETradeCandle>)
                        }
                    }
                }, {
                    if (it is io.reactivex.exceptions.CompositeException && it.exceptions.isNotEmpty()) {
                        it.exceptions.first()
                    }

                    // Session errors are handled first. Otherwise API error code 200018 shows its
                    // own long toast, other API errors go to the generic handler with null, and
                    // non-API errors go to it with an empty string.
                    if (!SessionExpiryHandler.handleAuthError(it)) {
                        if (it is OTCApiException) {
                            if (it.errorCode == 200018) {
                                showToastById(R.string.otc_merchants_errorcode_no_reference_price_as_of_now, Toast.LENGTH_LONG)
                            } else {
                                ErrorHandler.handleError(it, activity, null)
                            }
                        } else {
                            ErrorHandler.handleError(it, activity, "")
                        }
                    }
                })

        // The merged request is registered with addSubscription but is not stored in
        // refreshCandleDisposable, so a later period switch does not cancel it.
        addSubscription(dispo)
    }

    /**
     * Loads only the candles, for a period change. It uses the progress bar instead of the swipe
     * spinner, so it does not set the isRefreshing flag that the period taps check.
     */
    private fun refreshCandles() {
        // Disposing the previous request means quick taps across periods draw only the last chosen
        // period.
        if (refreshCandleDisposable != null && !refreshCandleDisposable!!.isDisposed()) {
            refreshCandleDisposable!!.dispose()
        }

        val dispo = io.reactivex.Single.create<List<IONETradeCandle>> {
                    val oneTradeCandles = AppConfig2.getOtcApi().getONETradeCandle(assetSymbol, candlePeriod, currencySymbol, candleLimit)

                    if (!it.isDisposed()) {
                        it.onSuccess(oneTradeCandles)
                    }
                }.toObservable()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // The old chart is cleared as soon as the request is subscribed, so data from
                    // the previous period is not shown under the new tab.
                    view!!.findViewById<LineChart>(ViewIds.lineChart).clear()
                    view!!.findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.VISIBLE
                }
                .doFinally {
                    view!!.findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
                }
                .subscribe({
                    renderChart(it)
                }, {
                    // Uses the same error routing as reloadData, including the special toast for
                    // code 200018.
                    if (!SessionExpiryHandler.handleAuthError(it)) {
                        if (it is OTCApiException) {
                            if (it.errorCode == 200018) {
                                showToastById(R.string.otc_merchants_errorcode_no_reference_price_as_of_now, Toast.LENGTH_LONG)
                            } else {
                                ErrorHandler.handleError(it, activity, null)
                            }
                        } else {
                            ErrorHandler.handleError(it, activity, "")
                        }
                    }
                })

        // Kept so the next period change or a full reload can cancel this request.
        refreshCandleDisposable = dispo

        addSubscription(dispo)
    }

    /**
     * Clears the highlight on all four period tabs. The caller then highlights the chosen tab, so
     * exactly one tab stays selected.
     */
    private fun resetPeriodSelection() {
        view!!.findViewById<DittoTextView>(ViewIds.periodHour1).isSelected = false
        view!!.findViewById<DittoTextView>(ViewIds.periodDay).isSelected = false
        view!!.findViewById<DittoTextView>(ViewIds.periodWeek).isSelected = false
        view!!.findViewById<DittoTextView>(ViewIds.periodMonth).isSelected = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Lets the next view of this fragment run its automatic load again.
        dataRequested = false
    }

    /**
     * Turns candles into chart points whose x value is the position and whose y value is the
     * close. The method must run on the main thread because it touches views.
     */
    private fun renderChart(list: List<IONETradeCandle>) {
        if (chartEntries.isNotEmpty()) {
            chartEntries.clear()
        }
        if (closePrices.isNotEmpty()) {
            closePrices.clear()
        }
        list.forEach {
            // Each close is truncated, not rounded, to two decimals, so 1234.5678 becomes 1234.56.
            // Inserting at index 0 reverses the order: candles [a, b, c] are plotted as c, b, a at
            // x = 0, 1, 2.
            closePrices.add(0, BigDecimal(it.close).setScale(2, BigDecimal.ROUND_DOWN).toFloat())
        }
        closePrices.forEachIndexed { index, f ->
            chartEntries.add(Entry(index.toFloat(), f))
        }

        // The rendering helper gets the rebuilt entries. invalidate then redraws the chart with
        // the new data.
        ChartRenderer.drawLineChart(activity, view!!.findViewById<LineChart>(ViewIds.lineChart), chartEntries)
        view!!.findViewById<LineChart>(ViewIds.lineChart).invalidate()
    }
}
