/*
 * Keeps one overlay window listing saved favourite pairs with live prices, driven through the
 * companion's show, dismiss and reloadPairs. The view is inflated once and reused, and attached
 * tracks whether it is in the WindowManager. reloadPairs rebuilds pairs from saved ids, binds them
 * to PairAdapter and opens one websocket ticker subscription whose updates patch rows in place on
 * the UI thread. Dragging rewrites layoutParams, and pinching changes scale, which sets the text
 * sizes the adapter applies on each bind. Tapping toggles close and jump buttons that hide again
 * after three seconds.
 */
package app.util

import app.util.AppUtils.postEvent
import util.substringToDecimal
import app.util.AppUtils.themeColor

import org.jetbrains.anko.runOnUiThread
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.PreferenceStore
import api.Subscription
import app.res.ApiException
import app.res.JaltanoWebSocket
import bigone.api.R.id as ViewIds
import app.shell.FavouriteMarkets
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.adapter.BaseAdapter
import com.jaltano.app.ApplicationLifecycleMonitor
import com.jaltano.app.FloatWindowClosedEvent
import com.jaltano.app.app
import com.jaltano.model.MyAssetPair
import com.jaltano.model.TickerPatch
import com.jaltano.ui.index.FloatWindowEditActivity
import com.jaltano.view.DrawableTextView
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.sqrt

@SuppressLint("MissingPermission")
class FloatWindowController {

    companion object {

        /**
         * Created on first use of any companion method, so all calls share one window, one pair
         * list and one subscription.
         */
        private val instanceLazy = lazy { FloatWindowController() }
        private val instance: FloatWindowController by instanceLazy

        fun dismiss() {
            instance.removeFromWindow()
        }

        fun show() {
            instance.addToWindow()
        }

        fun reloadPairs() {
            instance.reloadPairs()
        }
    }

    private val tickerManagerLazy = lazy { FavouriteMarkets.getInstance() }
    private val tickerManager by tickerManagerLazy

    private val windowManagerLazy = lazy {
        app.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }
    private val windowManager by windowManagerLazy

    /**
     * TYPE_APPLICATION_OVERLAY from Android O onward; older versions fall back to the deprecated
     * TYPE_PHONE window type.
     */
    private val overlayType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
    } else {
        @Suppress("DEPRECATION")
        WindowManager.LayoutParams.TYPE_PHONE
    }
    /**
     * Shared with the touch listener, which rewrites x and y while dragging; FLAG_NOT_FOCUSABLE
     * keeps the window from taking key input focus.
     */
    private val layoutParams = WindowManager.LayoutParams(
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.WRAP_CONTENT,
        overlayType,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        PixelFormat.TRANSLUCENT
    )

    private val pairAdapterLazy = lazy { PairAdapter() }
    private val pairAdapter: PairAdapter by pairAdapterLazy
    /**
     * Pairs currently shown, in saved order; cleared and refilled by reloadPairs and read by the
     * ticker update loop.
     */
    val pairs: MutableList<MyAssetPair> = ArrayList()

    /**
     * Inflated once on first access, so these listeners are wired exactly once however often the
     * window is added and removed.
     */
    private val floatViewLazy = lazy {
        val floatView = inflateLayout(app, R.layout.view_float_window)
        // Besides detaching the view, closing posts FloatWindowClosedEvent.
        floatView.findViewById<DrawableTextView>(ViewIds.floatWinClose).setOnClickListener {
            removeFromWindow()
            postEvent(FloatWindowClosedEvent())
        }
        floatView.findViewById<DrawableTextView>(ViewIds.floatWinJump).setOnClickListener {
            // If the app has exited, relaunch it through its launcher intent; otherwise bring the
            // last resumed task forward and open the markets page.
            if (ApplicationLifecycleMonitor.getInstance().isAppExit) {
                val intent = floatView.context.packageManager.getLaunchIntentForPackage(floatView.context.packageName)
                floatView.context.startActivity(intent)
            } else {
                // 激活至前台
                val activityManager = floatView.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                activityManager.moveTaskToFront(ApplicationLifecycleMonitor.getInstance().lastResumedActivityTaskId, ActivityManager.MOVE_TASK_WITH_HOME)
                // 转到到行情页
                ActivityLauncher.openMarketsPage(floatView.context)
            }
        }
        floatView.findViewById<RecyclerView>(ViewIds.rv_pair_list).layoutManager = LinearLayoutManager(floatView.context)
        // With no item animator, ticker-driven notifyItemChanged calls redraw rows without change
        // animations.
        floatView.findViewById<RecyclerView>(ViewIds.rv_pair_list).itemAnimator = null
        floatView.findViewById<RecyclerView>(ViewIds.rv_pair_list).adapter = pairAdapter
        // A tap toggles both buttons; the close button's visibility stands for the pair.
        floatView.findViewById<View>(ViewIds.floatWinContent).setOnClickListener {
            if (floatView.findViewById<DrawableTextView>(ViewIds.floatWinClose).isVisible()) {
                hideButtons()
            } else {
                showButtons()
            }
        }
        floatView.findViewById<View>(ViewIds.floatWinContent).setOnTouchListener(touchListener)
        floatView
    }
    private val floatView by floatViewLazy

    /**
     * True only between a successful addView and the next removeFromWindow; guards against adding
     * or removing the view twice.
     */
    private var attached = false

    private var tickerSubscription: Subscription? = null

    /**
     * Registered while attached; any market change rebuilds the list, which may also detach the
     * window if no saved pair is still a favourite.
     */
    private val tickerCallback = FavouriteMarkets.MarketListener { reloadPairs() }

    private val handler = Handler(Looper.getMainLooper())
    private val hideRunnable = Runnable {
        hideButtons()
    }

    /**
     * Per-gesture state: start and down values anchor a drag, startSpan and baseScale anchor a
     * pinch, and currentSpan stays above zero once the gesture has pinched.
     */
    private val touchListener = object : View.OnTouchListener {
        private var startX: Int = 0
        private var startY: Int = 0
        private var downX: Float = 0.toFloat()
        private var downY: Float = 0.toFloat()
        private var moveDistance = 0f
        private var startSpan = 0.0
        private var currentSpan = 0.0
        private var baseScale = 1f

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View, event: MotionEvent?): Boolean {
            event ?: return false
            when (event.action and MotionEvent.ACTION_MASK) {
                // A new gesture resets moveDistance and currentSpan, so the previous gesture's
                // drag or pinch no longer counts.
                MotionEvent.ACTION_DOWN -> {
                    startX = layoutParams.x
                    startY = layoutParams.y
                    downX = event.rawX
                    downY = event.rawY
                    moveDistance = 0f
                    currentSpan = 0.0
                }
                // Fires when the second finger lands; the span and scale at that moment become the
                // reference for the pinch.
                MotionEvent.ACTION_POINTER_DOWN -> {
                    if (event.pointerCount == 2) {
                        startSpan = spanDistance(event)
                        baseScale = scale
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    if (event.pointerCount == 1) {
                        // Once a pinch has happened in this gesture, a single remaining finger
                        // does not drag the window.
                        if (currentSpan > 0.0) {
                            return false
                        }
                        // 移动窗口
                        moveDistance = max(abs(event.rawX - downX), abs(event.rawY - downY))
                        // Movement up to 15 px counts as a tap, not a drag; past that the window
                        // follows the finger relative to its position at ACTION_DOWN, e.g. start x
                        // 100 with rawX moving from 300 to 340 gives x 140.
                        if (moveDistance > 15) {
                            layoutParams.x = (startX + event.rawX - downX).toInt()
                            layoutParams.y = (startY + event.rawY - downY).toInt()
                            updateWindowLayout()
                        }
                    } else if (event.pointerCount == 2) {
                        // 缩放
                        if (startSpan <= 0.0) return false
                        currentSpan = spanDistance(event)
                        // Scale is relative to its value when the second finger landed: with base
                        // 1, fingers going from 200 px to 300 px apart give 1.5; 500 px would give
                        // 2.5, clamped to 2, and anything below 0.6 is raised to 0.6.
                        scale = baseScale * (currentSpan / startSpan).toFloat()
                        if (scale < 0.6) {
                            scale = 0.6f
                        } else if (scale > 2) {
                            scale = 2f
                        }
                        // New sizes reach the rows only through rebinding, hence the full
                        // notifyDataSetChanged.
                        updateTextSizes()
                        pairAdapter.notifyDataSetChanged()
                    }
                }
            }
            // Returning true consumes the event, so after a drag past 15 px or any pinch the
            // view's own click handling never sees the up event and the tap toggle does not fire.
            return moveDistance > 15 || currentSpan > 0.0
        }
    }
    /**
     * Pinch scale, kept between 0.6 and 2; updateTextSizes derives both text sizes below from it.
     */
    private var scale = 1f
    private var textSizeSmall = 12f
    private var textSizeLarge = 18f

    private fun showButtons() {
        floatView.run {
            findViewById<DrawableTextView>(ViewIds.floatWinClose)?.setVisible()
            findViewById<DrawableTextView>(ViewIds.floatWinJump)?.setVisible()
        }

        // Clearing any pending hide first restarts the countdown, so the buttons stay up for 3 s
        // after the last tap.
        handler.apply {
            removeCallbacks(hideRunnable)
            postDelayed(hideRunnable, 3000L)
        }
    }

    private fun hideButtons() {
        floatView.run {
            findViewById<DrawableTextView>(ViewIds.floatWinClose)?.setGone()
            findViewById<DrawableTextView>(ViewIds.floatWinJump)?.setGone()
        }
    }

    private fun updateWindowLayout() {
        windowManager.updateViewLayout(floatView, layoutParams)
    }

    /**
     * Euclidean distance between the first two pointers, e.g. (0,0) and (30,40) give 50; any other
     * pointer count gives 0.
     */
    private fun spanDistance(event: MotionEvent): Double {
        return if (event.pointerCount == 2) {
            val x = event.getX(0) - event.getX(1)
            val y = event.getY(0) - event.getY(1)
            sqrt((x * x + y * y).toDouble())
        } else 0.0
    }

    /**
     * attached is set before reloadPairs so that call's own attach check does not re-enter
     * addView; a failed addView leaves attached false and shows a toast.
     */
    private fun addToWindow() {
        if (attached) return
        try {
            windowManager.addView(floatView, layoutParams)
            attached = true
            reloadPairs()
            showButtons()
            tickerManager.addListener(tickerCallback)
        } catch (e: Exception) {
            Toast.makeText(app, R.string.float_window_create_error, Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }
    }

    /**
     * attached is cleared even when removeView throws, so a later show tries addView again; the
     * ticker listener is removed 200 ms later on the main thread rather than immediately.
     */
    private fun removeFromWindow() {
        if (!attached) return

        try {
            windowManager.removeView(floatView)
            // The float_window_on preference is switched off only when the edit screen is not on
            // top.
            if (AppUtils.getTopActivity() !is FloatWindowEditActivity) {
                PreferenceStore.put("float_window_on", false)
            }

            releaseSubscription()
            handler.postDelayed({ tickerManager.removeListener(tickerCallback) }, 200L)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        attached = false
    }

    /**
     * Calling this while detached first tries to attach; if attaching fails it stops here.
     */
    private fun reloadPairs() {
        if (!attached) addToWindow()
        if (!attached) return

        releaseSubscription()
        pairs.clear()

        val ids = PreferenceStore.let {
            it.get("float_window_ids", emptyList<String>())
        }
        // Keeps only saved ids that are still favourites and resolve to a pair, in saved order:
        // saved [a, b, c] with b no longer a favourite yields [a, c].
        for (id in ids) {
            if (tickerManager.favourites.contains(id)) {
                tickerManager.getPairByUuid(id)?.let { pairs.add(it) }
            }
        }

        // Writing the filtered ids back prunes stale ids from the preference.
        PreferenceStore.put(
                "float_window_ids",
                pairs.map { it.uuid }
        )

        // With nothing left to show, the window closes itself.
        if (pairs.isEmpty()) {
            removeFromWindow()
        } else {
            updateTextSizes()
            pairAdapter.setNewData(pairs)
            subscribeTickers()
        }

    }

    /**
     * Each pair past the first shrinks both sizes by 0.4 before scaling: 3 pairs at scale 1 give
     * 17.2 and 11.2, and at scale 2 give 34.4 and 22.4. An empty list keeps the previous sizes.
     */
    private fun updateTextSizes() {
        if (pairs.isEmpty()) return

        textSizeLarge = (18f - (pairs.size - 1) * 0.4f) * scale
        textSizeSmall = (12f - (pairs.size - 1) * 0.4f) * scale
    }

    private fun releaseSubscription() {
        tickerSubscription?.unsubscribe()
        tickerSubscription = null
    }

    private fun subscribeTickers() {
        // At most one subscription exists; reloadPairs releases the old one first, so the new one
        // covers the current names.
        if (tickerSubscription != null) return

        val assetPairNames = pairs.map { it.name }
        if (assetPairNames.isEmpty()) return

        tickerSubscription = JaltanoWebSocket.getInstance(app).subscribeTickers(assetPairNames,
                object : JaltanoWebSocket.PatchListener<List<TickerPatch>, TickerPatch> {

                    // Only incremental patches are used; the initial snapshot is dropped, so each
                    // row shows what MyAssetPair already holds until a patch arrives.
                    override fun snapshot(data: List<TickerPatch>) {
                        // ignored
                    }

                    override fun update(tickerPatch: TickerPatch?) {
                        tickerPatch ?: return
                        // Patches are applied on the UI thread, where pairs is also rebuilt; each
                        // pair whose name matches is updated in place, and only its row is
                        // rebound.
                        app.runOnUiThread {
                            val list = pairs
                            for (i in 0..list.lastIndex) {
                                val cur = list[i]
                                if (cur.name == tickerPatch.assetPairName) {
                                    // update asset pair ticker
                                    cur.assetPair.updateTicker(tickerPatch)

                                    // update pair price
                                    pairAdapter.notifyItemChanged(i)
                                }
                            }
                        }
                    }

                    override fun onError(e: ApiException) {
                    }
                })
    }

    /**
     * As an inner class, convert reads the controller's current text sizes on each bind.
     */
    private inner class PairAdapter : BaseAdapter<MyAssetPair, BaseViewHolder>(R.layout.item_float_window) {
        override fun convert(helper: BaseViewHolder, item: MyAssetPair) {
            helper.getView<TextView>(R.id.item_float_price).apply {
                text = item.ticker.close.formatPrice(item.quoteScale)

                val valueChange = item.ticker.getTickerChangeText().substringToDecimal()
                // Text colour follows the sign of the ticker's change value, parsed from its
                // change text.
                setTextColor(isPositiveValue(valueChange, true).themeColor)

                textSize = textSizeLarge
            }

            helper.getView<TextView>(R.id.item_float_name).apply {
                text = item.name.replaceDashWithSlash()
                textSize = textSizeSmall
            }
        }
    }
}
