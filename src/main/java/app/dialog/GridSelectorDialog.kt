/*
 * Shows a left-side drawer dialog that lists the asset pairs having a matching strategy in grids,
 * with live prices, and passes the tapped pair's strategy to callBack before closing. onCreate
 * sizes the window and sets up search and list, then loadAssetPairs reads pairs from
 * FavouriteMarkets or waits for its markets observable. updateAssetPairs builds the deduplicated
 * list and starts subscribeTickers, whose websocket callbacks update those same pair objects and
 * refresh their rows. Dismissing the dialog ends both subscriptions.
 */
package app.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.EditText
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.activity.BaseActivity
import com.jaltano.adapter.BaseAdapter
import com.jaltano.app.app
import com.jaltano.model.MyAssetPair
import com.jaltano.model.Strategy
import com.jaltano.model.TickerPatch
import com.jaltano.view.DiyFontTextView
import com.jaltano.view.EmptyView
import api.Subscription
import app.res.ApiException
import app.res.JaltanoWebSocket
import bigone.api.R.id as ViewIds
import io.reactivex.disposables.Disposable
import app.shell.FavouriteMarkets
import ui.setHighlightColor
import app.util.addTextChangedCallback
import app.util.AppUtils.dpToPxInt
import util.formatChange
import app.util.formatPrice
import app.util.AppUtils.getDividerDecoration
import app.util.getThemeAttrValue
import app.util.getThemeColor
import app.util.getTickerChangeText
import app.util.isPositiveValue
import app.util.setGone
import app.util.setHiddenPassword
import app.util.setVisible
import app.util.startsWithIgnoreCase
import util.substringToDecimal

@SuppressLint("SetTextI18n")
class GridSelectorDialog(
    val activity: BaseActivity, 
    val curUUID: String, 
    private val grids: List<Strategy>, 
    val callBack: (strategy: Strategy) -> Unit
) : Dialog(activity, R.style.PXNFormDialogTheme) {

    /**
     * Set only while waiting for markets to load, and disposed on dismiss.
     */
    private var assetPairDisposable: Disposable? = null
    /**
     * Replaced on each subscribeTickers call, with the previous subscription ended first.
     */
    private var tickerDisposable: Subscription? = null
    /**
     * Full matched list; the adapter may show a filtered subset that holds these same objects, so
     * ticker updates reach both.
     */
    private val assetPairs = ArrayList<MyAssetPair>()

    private val adapter = GridAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_grid_selector)

        // A 265dp wide, full-height window pinned to the start edge makes the dialog behave as a
        // side drawer.
        window?.run {
            setGravity(Gravity.START)
            attributes.apply {
                width = dpToPxInt(265)
                height = WindowManager.LayoutParams.MATCH_PARENT
                // The edited attributes are assigned back so the new size takes effect.
                window?.attributes = this
            }
            setWindowAnimations(R.style.LeftDrawerAnim)
        }

        findViewById<EditText>(ViewIds.searchEt).apply {
            setHiddenPassword(this)
            // Each text change refilters from the full list, so deleting characters brings rows
            // back.
            addTextChangedCallback {
                filterAssetPairs(it)
            }
        }

        findViewById<RecyclerView>(ViewIds.recyclerView).apply {
            // Ticker updates refresh rows often, and with no item animator those refreshes are not
            // animated.
            itemAnimator = null
            layoutManager = LinearLayoutManager(activity)
            addItemDecoration(getDividerDecoration(activity))
            this@GridSelectorDialog.adapter.bindToRecyclerView(this)
            this@GridSelectorDialog.adapter.setEmptyView(EmptyView(activity))
        }

        setOnDismissListener {
            assetPairDisposable?.dispose()
            tickerDisposable?.unsubscribe()
        }

        loadAssetPairs()
    }

    private fun loadAssetPairs() {
        val assetPairs = FavouriteMarkets.getInstance().assetPairs
        // Pairs already loaded are used at once, with no subscription or progress bar.
        if (assetPairs.isNotEmpty()) {
            updateAssetPairs(assetPairs)
        } else {
            // Wait for the markets to load, then read the asset pairs again
            assetPairDisposable = FavouriteMarkets.getInstance().marketsObservable.subscribe({
                // Each emission rebuilds the list from scratch; on error only the progress bar is
                // hidden and the list stays empty.
                updateAssetPairs(FavouriteMarkets.getInstance().assetPairs)
            }, { findViewById<ProgressBar>(ViewIds.progressBar).setGone() })
            findViewById<ProgressBar>(ViewIds.progressBar).setVisible()
        }
    }

    private fun updateAssetPairs(assetPairs: List<MyAssetPair>) {
        // Clearing first keeps repeated emissions from adding the same pairs twice.
        this.assetPairs.clear()
        // Filter only asset pairs that have a strategy
        assetPairs.forEach { pair ->
            if (grids.any { it.uuid == pair.uuid }) {
                // Deduplicates by uuid: if the source holds two pairs with the same uuid, only the
                // first is kept.
                if (this.assetPairs.none { it.uuid == pair.uuid }) {
                    this.assetPairs.add(pair)
                }
            }
        }
        // Resets any search filter; the search text is not reapplied here.
        adapter.setNewData(this.assetPairs)
        findViewById<ProgressBar>(ViewIds.progressBar).setGone()
        subscribeTickers()
    }

    private fun filterAssetPairs(filter: String) {
        if (filter.isNotBlank()) {
            adapter.setNewData(assetPairs.filter {
                it.baseName.startsWithIgnoreCase(filter) || it.quoteName.startsWithIgnoreCase(filter)
            })
        } else {
            adapter.setNewData(assetPairs)
        }
    }

    private fun subscribeTickers() {
        tickerDisposable?.unsubscribe()
        // Subscribes by pair name for the full list, not the filtered one, so clearing the search
        // needs no resubscribe.
        tickerDisposable = JaltanoWebSocket.getInstance(app).subscribeTickers(assetPairs.map {
            it.name
        }, object : JaltanoWebSocket.PatchListener<List<TickerPatch>, TickerPatch> {
            override fun snapshot(data: List<TickerPatch>) {
                // Websocket callbacks are moved to the UI thread before touching the list or
                // adapter.
                activity.runOnUiThread {
                    data.forEach { tickerPatch ->
                        assetPairs.forEach {
                            if (it.name == tickerPatch.assetPairName) {
                                it.ticker.update(tickerPatch)
                            }
                        }
                    }
                    // A snapshot may touch every row, so the whole list is redrawn.
                    adapter.notifyDataSetChanged()
                }
            }

            override fun update(data: TickerPatch) {
                activity.runOnUiThread {
                    assetPairs.find {
                        it.name == data.assetPairName
                    }?.let {
                        it.ticker.update(data)
                        // The pair may be hidden by the search filter; indexOf then gives -1 and
                        // no row is refreshed.
                        val position = adapter.data.indexOf(it)
                        if (position >= 0) {
                            adapter.notifyItemChanged(position)
                        }
                    }
                }
            }

            override fun onError(e: ApiException) {}
        })
    }

    private inner class GridAdapter : BaseAdapter<MyAssetPair, BaseViewHolder>(R.layout.row_spot_selector_item) {
        
        override fun convert(helper: BaseViewHolder, item: MyAssetPair) {
            helper.setText(R.id.baseNameTv, item.baseName)
            helper.setText(R.id.quoteNameTv, "/${item.quoteName}")
            
            val priceView = helper.getView<DiyFontTextView>(R.id.priceTv)
            val changeView = helper.getView<DiyFontTextView>(R.id.changeTv)
            val ticker = item.ticker
            
            val changeText = getTickerChangeText(ticker)
            // The sign of the change sets one colour shared by the price and the change text.
            val isRising = isPositiveValue(changeText.substringToDecimal(), true)
            // A blank close price shows a placeholder; otherwise it is formatted with quoteScale
            // decimals.
            val price = if (item.ticker.close.isNullOrBlank()) "- -" else item.ticker.close.formatPrice(item.quoteScale.toInt())
            
            priceView.text = price
            priceView.setTextColor(getThemeColor(isRising))
            changeView.text = getTickerChangeText(ticker).formatChange(showSign = true)
            changeView.setTextColor(getThemeColor(isRising))

            val itemView = helper.itemView
            // Passing 0 for other rows clears a highlight left on a recycled view.
            itemView.setHighlightColor(if (curUUID == item.uuid) {
                context.getThemeAttrValue(R.attr.b1_above_auxiliary_bg)
            } else {
                0
            })
            
            itemView.setOnClickListener {
                // Every listed pair passed the uuid match in updateAssetPairs, so a strategy with
                // this uuid exists in grids.
                callBack(grids.first { strategy -> strategy.uuid == item.uuid })
                dismiss()
            }
        }
    }
}
