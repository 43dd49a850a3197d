/*
 * Shows a mm:ss countdown in a TextView for a window that starts at the given date. The countdown
 * text is colored with a theme attribute. onFinished runs when the window has already passed or
 * the count reaches zero. start() returns the subscription, and the caller must dispose it to stop
 * ticking.
 */
package app.otc.dialog

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import app.util.CommonUtils
import bigone.api.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import java.util.Date
import java.util.concurrent.TimeUnit

class OrderCountdown(
    textView: TextView,
    private val textResId: Int,
    private val date: Date
) {
    /**
     * Held weakly so a running timer does not keep the view alive. Once the view is collected,
     * ticks still run but update nothing.
     */
    private val textViewRef = WeakReference(textView)
    /**
     * Set this before calling start(). The expired check inside start() can invoke it at once.
     */
    var onFinished: (() -> Unit)? = null

    //启动倒计时
    fun start(): Disposable? {
        // Elapsed whole seconds since date. For example, 100 seconds elapsed leaves countDown =
        // 800.
        val duration = (Date().time - date.time) / 1000
        if (duration > LIMIT) {
            onFinished?.invoke()
            return null
        }
        val countDown = LIMIT - duration
        // The first tick is immediate. take(countDown + 1) with the map emits countDown down to 0
        // inclusive, so 800 gives 801 ticks, starting at "13:20" and ending at "00:00".
        return Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(countDown + 1)
            .map { increasing -> countDown - increasing }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                var second = (it % 60).toString()
                var minute = (it / 60 % 60).toString()
                if (minute.toInt() < 10) {
                    minute = "0$minute"
                }
                if (second.toInt() < 10) {
                    second = "0$second"
                }
                textViewRef.get()?.let { view ->
                    val countTime = "$minute:$second"
                    val text = SpannableString.valueOf(view.context.getString(textResId, countTime))
                    text.setSpan(
                        ForegroundColorSpan(
                            CommonUtils.getThemeAttrValue(
                                view.context,
                                R.attr.b1_text_white_or_black
                            )
                        ),
                        text.indexOf(countTime),
                        text.indexOf(countTime) + countTime.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    view.text = text
                }
            }, {}, {
                onFinished?.invoke()
            })
    }

    companion object {
        /**
         * 900 seconds, i.e. a 15-minute window. Because this is under an hour, dropping hours in
         * the minute calculation loses nothing.
         */
        private const val LIMIT = (60 * 5) * 3
    }
}
