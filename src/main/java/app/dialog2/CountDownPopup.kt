/*
 * Shows a full-width popup over a half-transparent black background that counts down to a trading
 * pair's opening time. It shows the time left as separate day, hour, minute and second fields. The
 * constructor starts a one-second Rx interval on the main thread. Each tick shows the remaining
 * `diff` and then lowers it. When `diff` runs out, the popup dismisses itself and switches a
 * `MarketTradeDetailActivity` host back to normal mode. The dismiss listener disposes the
 * interval.
 */
package app.dialog2

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import bigone.api.R
import com.jaltano.kline.MarketTradeDetailActivity
import com.jaltano.model.MyAssetPair
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.textResource
import app.util.AppUtils
import app.util.DurationFormatter
import app.util.inflateLayout
import app.util.parseDate
import java.util.concurrent.TimeUnit

@SuppressLint("SetTextI18n", "ClickableViewAccessibility")
class CountDownPopup(activity: Activity, private val assetPair: MyAssetPair, private var diff: Long, height: Int) : PopupWindow(activity) {
    /**
     * Holds the running interval so that the dismiss listener can stop the ticks.
     */
    private var disposable: Disposable? = null

    init {
        val content = activity.inflateLayout(R.layout.view_count_down)
        contentView = content
        isOutsideTouchable = true
        isFocusable = false
        isTouchable = true
        width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = height
        setBackgroundDrawable(ColorDrawable(Color.parseColor("#80000000")))
        content.findViewById<TextView>(R.id.cd_title).text = activity.getString(R.string.trade_open_count_down, assetPair.baseName + "/" + assetPair.quoteName)
        // The `!!` throws if `openingAt` cannot be parsed with `utcFormat`. The time is shown in
        // the device zone with its UTC offset added.
        content.findViewById<TextView>(R.id.cd_open_at).text = "${activity.getString(R.string.str_start_time)}: ${AppUtils.dateTimeSecondsFormat.format(AppUtils.utcFormat.parseDate(assetPair.assetPair.openingAt)!!.time)} UTC${AppUtils.timeZoneOffset}"
        // Only for a pair that is not suspended is the mode label replaced. Otherwise the layout's
        // own text stays.
        if (!assetPair.assetPair.isSuspend) {
            content.findViewById<TextView>(R.id.cd_trade_mode).textResource = R.string.trade_maker_order
        }

        val dd = content.findViewById<TextView>(R.id.cd_day)
        val dh = content.findViewById<TextView>(R.id.cd_hour)
        val df = content.findViewById<TextView>(R.id.cd_min)
        val ds = content.findViewById<TextView>(R.id.cd_sec)

        // Ticks once per second, counting the remaining milliseconds down to the opening
        disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Indices 0 to 3 hold the day, hour, minute and second text. The value shown
                    // is from before the decrement, so the first tick, which has no delay, shows
                    // the full `diff`. Example: 2500 shows 2500, then 1500, then 500, then reaches
                    // -500 and closes.
                    val du = DurationFormatter.splitDuration(diff)

                    dd.text = du[0]
                    dh.text = du[1]
                    df.text = du[2]
                    ds.text = du[3]
                    diff -= 1000
                    if (diff <= 0) {
                        // `dismiss` fires the dismiss listener, which disposes the interval, so no
                        // further ticks run.
                        dismiss()
                        (activity as? MarketTradeDetailActivity)?.resetToNormalMode()
                    }
                }
        setOnDismissListener { dispose() }
        // Returning true consumes every touch event before the popup's content can handle it.
        setTouchInterceptor { _, e -> true }
    }

    /**
     * Nulling after disposing makes repeated dismiss calls harmless.
     */
    private fun dispose() {
        disposable?.dispose()
        disposable = null
    }
}
