/*
 * Shows the user's price alerts with the live price and 24h change of each alert's market, and
 * lets an alert be deleted. onCreate wires up the list and starts the first load;
 * loadPriceWarnings fetches the alerts, fills the adapter, records the distinct market names and
 * resubscribes to their tickers. Each ticker patch is written into the shared FavouriteMarkets
 * cache and the matching rows are redrawn, because the adapter reads price and change from that
 * cache while binding. The ticker subscription lives between onResume and onPause, and a
 * successful delete reloads the list without the pull-to-refresh spinner.
 */
package com.jaltano.ui.market

import android.os.Bundle
import android.view.View
import android.widget.TextView
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.activity.BaseActivity
import com.jaltano.adapter.BaseAdapter
import com.jaltano.app.app
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.PriceType
import com.jaltano.model.PriceWarningMD
import com.jaltano.model.PriceWarningRemind
import com.jaltano.model.PriceWarningType
import com.jaltano.model.TickerPatch
import com.jaltano.view.EmptyView
import api.Subscription
import app.res.ApiException
import app.res.HttpException
import app.res.JaltanoWebSocket
import app.shell.FavouriteMarkets
import app.shell.SessionExpiryHandler
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.SpacingItemDecoration
import app.util.attachLoading
import app.util.formatScaleDownString
import app.util.emitSuccessIfActive
import app.util.emitErrorIfActive
import app.util.formatPercent
import app.util.getTickerChangeText
import app.util.replaceDashWithSlash
import app.util.select
import app.util.setGone
import app.util.setVisible
import app.util.toChangePercent
import app.util.toIntOrDefault
import app.util.toObservableIo
import app.util.unselect
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_price_warning_all.*

class PriceWarningAllActivity : BaseActivity() {

    private val loadingDialog: LoadingDialog by lazy { LoadingDialog(this) }
    private val tickerManager: FavouriteMarkets by lazy { FavouriteMarkets.getInstance() }
    private val adapter: PriceWarningAdapter by lazy { PriceWarningAdapter() }
    // Distinct market names of the loaded alerts, used to subscribe to tickers; it stays empty
    // until a load succeeds, so a resume before that subscribes to nothing.
    private val marketNames = mutableListOf<String>()
    // The one live ticker subscription, replaced on every subscribeTickers call and cleared on
    // pause.
    private var priceSubscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_price_warning_all)
        backIcon.setOnClickListener { finish() }
        swipeRefreshLayout.setOnRefreshListener { loadPriceWarnings() }
        warningRecyclerView.addItemDecoration(SpacingItemDecoration())
        adapter.emptyView = EmptyView(this)
        warningRecyclerView.itemAnimator = null
        warningRecyclerView.adapter = adapter
        // Posted to the layout's queue, so the first load starts after onCreate has returned.
        swipeRefreshLayout.post { loadPriceWarnings() }
    }

    override fun onResume() {
        super.onResume()
        // Resubscribes on every resume because onPause cancels the subscription.
        subscribeTickers()
    }

    override fun onPause() {
        super.onPause()
        cancelTickerSubscription()
    }

    // Passing false skips the swipe spinner; the delete path uses this because its loading dialog
    // has already been shown.
    private fun loadPriceWarnings(showLoading: Boolean = true) {
        val task = toObservableIo(Single.create<List<PriceWarningMD>> { fetchWarningList(it) })
            .doOnSubscribe(RefreshingSubscriber(showLoading, this))
            .doFinally { stopRefreshing() }
            .subscribe(
                { list ->
                    adapter.setNewData(list)
                    marketNames.clear()
                    // The list is replaced rather than appended, and distinctBy means three alerts
                    // on one market need only one ticker name.
                    marketNames.addAll(list.distinctBy { it.name }.map { it.name })
                    // The set of markets may change with each load, so the subscription is rebuilt
                    // here.
                    subscribeTickers()
                },
                { err -> ErrorHandler.showError(err, this) }
            )
        addDisposable(task)
    }

    private fun stopRefreshing() {
        swipeRefreshLayout.isRefreshing = false
    }

    private fun cancelTickerSubscription() {
        priceSubscription?.unsubscribe()
        priceSubscription = null
    }

    private fun subscribeTickers() {
        // Cancelling first keeps at most one subscription, even though both onResume and a
        // finished load call this.
        cancelTickerSubscription()
        if (marketNames.isEmpty()) return
        priceSubscription = JaltanoWebSocket.getInstance(app)
            .subscribeTickers(marketNames, object : JaltanoWebSocket.PatchListener<List<TickerPatch>, TickerPatch> {
                // Snapshots are ignored; only incremental patches redraw rows.
                override fun snapshot(data: List<TickerPatch>) {}

                override fun update(data: TickerPatch?) {
                    if (data != null) {
                        // The patch changes the adapter, so it is applied on the UI thread.
                        runOnUiThread { applyTickerPatch(data) }
                    }
                }

                override fun onError(exception: ApiException?) {}
            })
    }

    private fun applyTickerPatch(patch: TickerPatch) {
        // The cache is updated first because convert takes price and change from the cache, not
        // from the patch.
        tickerManager.getPairByName(patch.assetPairName)?.ticker?.update(patch)
        val data = adapter.data
        // Every row for the market is notified, since one market can carry several alerts.
        for (index in data.indices) {
            if (data[index].name == patch.assetPairName) {
                adapter.notifyItemChanged(index)
            }
        }
    }

    private fun fetchWarningList(emitter: SingleEmitter<List<PriceWarningMD>>) {
        val warnings = AppUtils.getApi().getPriceWarnings(null)
        // A null result emits an error, which is shown, and the shown list is left as it was.
        if (warnings != null) emitSuccessIfActive(emitter, warnings) else emitErrorIfActive(emitter, IllegalStateException("Price warnings unavailable"))
    }

    private fun deletePriceWarning(id: Int) {
        val task = attachLoading(toObservableIo(Single.create<String> { deleteWarningRemote(id, it) }), loadingDialog)
            .subscribe(
                { loadPriceWarnings(showLoading = false) },
                { err ->
                    if (!SessionExpiryHandler.handleAuthError(err)) {
                        val httpError = err as? HttpException
                        // Error code 40413 gets its own delete-failed toast; any other error goes
                        // to the general handler.
                        when (httpError?.errorCode) {
                            40413 -> toastError(R.string.price_alert_delete_failed)
                            else -> ErrorHandler.handleError(err, this, "")
                        }
                    } else {
                        ErrorHandler.handleError(err, this, "")
                    }
                }
            )
        addDisposable(task)
    }

    private fun deleteWarningRemote(id: Int, emitter: SingleEmitter<String>) {
        AppUtils.getApi().deletePriceWarning(id)
        // The emitted value is never read; success only triggers the reload.
        emitSuccessIfActive(emitter, "suc")
    }

    // Used as the doOnSubscribe callback; it turns the spinner on only when showLoading is true,
    // and doFinally in loadPriceWarnings turns it off.
    private class RefreshingSubscriber(
        private val showLoading: Boolean,
        private val activity: PriceWarningAllActivity,
    ) : Function1<Disposable, Unit> {
        override fun invoke(disposable: Disposable) {
            if (showLoading) activity.swipeRefreshLayout.isRefreshing = true
        }
    }

    private inner class PriceWarningAdapter : BaseAdapter<PriceWarningMD, BaseViewHolder>(R.layout.item_price_warning_all) {
        override fun convert(helper: BaseViewHolder, item: PriceWarningMD) {
            helper.setText(R.id.marketName, item.name.replaceDashWithSlash())
            helper.setText(
                R.id.remind,
                if (item.remind == PriceWarningRemind.ONCE) R.string.price_warning_once else R.string.price_warning_repeat
            )
            // COMMON alerts show an absolute price. AVG24H alerts show a percentage with the minus
            // removed, because the direction is already in the text, and a formatted value such as
            // 5.00% shows as 5%. Any other type shows nothing.
            val warnPrice = when (item.priceType) {
                PriceType.COMMON -> {
                    val conditionRes =
                        if (item.type == PriceWarningType.RISE) R.string.price_up_to else R.string.price_down_to
                    "${getString(conditionRes)} ${item.price}"
                }
                PriceType.AVG24H -> {
                    val conditionRes =
                        if (item.type == PriceWarningType.RISE) R.string.price_24h_up_to else R.string.price_24h_down_to
                    "${getString(conditionRes)} ${item.price?.replace("-", "")?.formatPercent()?.replace(".00%", "%")}"
                }
                else -> ""
            }
            helper.setText(R.id.warnPrice, warnPrice)
            val priceView = helper.getView<TextView>(R.id.marketPrice)
            val changeView = helper.getView<TextView>(R.id.marketChange)
            // Price and change are shown only when the market is in the cache; otherwise both
            // views are hidden, so recycled rows do not keep another market's numbers.
            tickerManager.getPairByName(item.name)?.apply {
                setVisible(priceView)
                setVisible(changeView)
                priceView.text = ticker.close.formatScaleDownString(quoteScale.toInt())
                changeView.text = ticker.getTickerChangeText().toChangePercent(showSign = true)
                // Selection flips with the colour setting: with normal colours, +1.2% is selected;
                // with reversed colours the same value is unselected.
                if (changeView.text.startsWith("+") != AppUtils.isColorReversed) {
                    changeView.select()
                } else {
                    changeView.unselect()
                }
            } ?: run {
                setGone(priceView)
                setGone(changeView)
            }
            helper.getView<View>(R.id.warningDelete)
                .setOnClickListener { onDeleteClick(item, it) }
        }

        private fun onDeleteClick(item: PriceWarningMD, view: View) {
            val warningId = item.id.toIntOrDefault()
            deletePriceWarning(warningId)
        }
    }
}
