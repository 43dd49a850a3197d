/*
 * Gathers earn products from six data-manager fetches into one shared in-memory list and shows the
 * ones matching an asset symbol in a grid. Callers go through loadProducts, which either answers
 * at once from the cached list or queues the callback until a single background fetch finishes.
 * Every queued callback then receives the same list, or an empty list on failure. showEarnGrid
 * picks at most one product per kind, except MIXIN where it keeps all matches, and hands them to
 * ProductGridAdapter, which renders each cell and opens the product's web page on tap.
 */
package app.asset.filter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import bigone.api.R
import app.util.AppUtils
import app.util.emitSuccessIfActive
import app.util.formatRoundedHalfUp
import app.util.openUrl
import app.util.setVisible
import app.util.toH5Url
import app.util.toObservableIo
import app.util.trimZeroPercent
import com.jaltano.model.EarnProduct
import com.jaltano.model.HotEarnType
import com.jaltano.ui.asset.spot.NestGridView
import io.reactivex.Single

object EarnProductManager {
    /**
     * True only while a fetch is in flight: set when the chain is subscribed and cleared in
     * doFinally, whether the fetch succeeds or fails.
     */
    private var loaded = false
    private val products = mutableListOf<EarnProduct>()
    private val pendingCallbacks = mutableListOf<(List<EarnProduct>) -> Unit>()

    fun loadProducts(callback: (List<EarnProduct>) -> Unit) {
        // Cache hit: nothing is loading and an earlier fetch kept results. A fetch that succeeded
        // with zero products leaves the list empty, so the next call fetches again.
        if (!loaded && products.isNotEmpty()) {
            callback(products)
            return
        }
        // A fetch is already running, so this callback joins the queue instead of starting a
        // second fetch that would append duplicates.
        if (loaded) {
            pendingCallbacks += callback
            return
        }
        pendingCallbacks += callback
        // The fetches run one after another. An exception thrown by any of them reaches the error
        // handler, and the emitted empty string only signals completion.
        Single.create<String> { emitter ->
            AppUtils.dataManager.fetchEarnProducts().products.forEach {
                products += EarnProduct(it.id, it.asset.symbol, it.rate, HotEarnType.EARN)
            }
            AppUtils.dataManager.fetchDualBoards().boards.forEach {
                // Each dual board yields two entries with the same board id, one for each asset.
                // For example, a board with assets A and B matches both "A" and "B".
                products += EarnProduct(it.id, it.expAsset.symbol, trimZeroPercent(formatRoundedHalfUp(it.apr)), HotEarnType.DUAL)
                products += EarnProduct(it.id, it.pairAsset.symbol, trimZeroPercent(formatRoundedHalfUp(it.apr)), HotEarnType.DUAL)
            }
            AppUtils.dataManager.fetchDntBoards().boards.forEach {
                products += EarnProduct(it.id, it.expAsset.symbol, trimZeroPercent(formatRoundedHalfUp(it.apr)), HotEarnType.DNT)
                products += EarnProduct(it.id, it.pairAsset.symbol, trimZeroPercent(formatRoundedHalfUp(it.apr)), HotEarnType.DNT)
            }
            AppUtils.dataManager.fetchMixinProducts().products.forEach {
                products += EarnProduct(it.symbol, it.asset.symbol, trimZeroPercent(formatRoundedHalfUp(it.mixinRate)), HotEarnType.MIXIN)
            }
            AppUtils.dataManager.fetchMixinProductsAlt().products.forEach {
                products += EarnProduct(it.symbol, it.asset.symbol, trimZeroPercent(formatRoundedHalfUp(it.mixinRate)), HotEarnType.MIXIN)
            }
            // This fetch adds exactly one ETH_GEN2 entry, and its rate is used unformatted, as
            // with EARN.
            val product = AppUtils.dataManager.fetchEthGen2().product
            products += EarnProduct(product.id, product.asset.symbol, product.rate, HotEarnType.ETH_GEN2)
            emitter.emitSuccessIfActive("")
        }.toObservableIo()
            .doOnSubscribe { loaded = true }
            .doFinally { loaded = false }
            .subscribe({
                pendingCallbacks.forEach { it(products) }
                pendingCallbacks.clear()
            }, {
                // Products appended before the failing fetch are dropped, so the next call starts
                // over from an empty list.
                products.clear()
                pendingCallbacks.forEach { it(emptyList()) }
                pendingCallbacks.clear()
            })
    }

    fun showEarnGrid(goEarnLayout: ViewGroup, goEarnGrid: NestGridView, symbol: String) {
        loadProducts { products ->
            val filterProducts = mutableListOf<EarnProduct>()
            products.filter {
                it.type == HotEarnType.EARN && it.symbol == symbol
            }.sortedWith { o1, o2 -> compareValues(o2.rate, o1.rate) }.getOrNull(0)?.let {
                filterProducts += it
            }
            products.find {
                it.type == HotEarnType.DUAL && it.symbol == symbol
            }?.let {
                filterProducts += it
            }
            products.find {
                it.type == HotEarnType.DNT && it.symbol == symbol
            }?.let {
                filterProducts += it
            }
            filterProducts += products.filter {
                it.type == HotEarnType.MIXIN && it.symbol == symbol
            }
            products.find {
                it.type == HotEarnType.ETH_GEN2 && it.symbol == symbol
            }?.let {
                filterProducts += it
            }
            // With no matches, the layout's visibility is left as it is and the grid keeps its
            // previous adapter.
            if (filterProducts.isNotEmpty()) {
                val adapter = ProductGridAdapter()
                goEarnGrid.adapter = adapter
                adapter.setItems(filterProducts)
                goEarnLayout.setVisible()
            }
        }
    }
}

/** Cells of the "go earn" grid: a product's title and rate; a tap opens the product's web page. */
class ProductGridAdapter : BaseAdapter() {
    private var items: List<EarnProduct> = emptyList()

    fun setItems(items: List<EarnProduct>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): EarnProduct = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled convertView is reused, so every field and the click listener below are
        // reassigned on each bind.
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.view_rec_earn, parent, false)
        val p = items[position]
        val context = parent.context
        view.findViewById<TextView>(R.id.earnTitle).text = when (p.type) {
            // Only DUAL and DNT titles add the symbol, and every other kind shares one generic
            // label.
            HotEarnType.DUAL -> context.getString(R.string.coffer_dual_inv) + " ${p.symbol}"
            HotEarnType.DNT -> context.getString(R.string.coffer_earn_dnt) + " ${p.symbol}"
            else -> context.getString(R.string.coffer_finance)
        }
        view.findViewById<TextView>(R.id.earnRate).text = p.rate
        view.setOnClickListener {
            openUrl(
                it.context as Activity, when (p.type) {
                    HotEarnType.EARN -> "financial/" + p.id
                    HotEarnType.DUAL -> "dual?board=" + p.id + "&asset=${p.symbol}"
                    HotEarnType.DNT -> "structure?board=" + p.id + "&asset=${p.symbol}"
                    else -> "financial"
                }.toH5Url()
            )
        }
        return view
    }
}
