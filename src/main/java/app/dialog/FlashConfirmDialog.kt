/*
 * Shows a bottom sheet that confirms swapping one asset into another at a supplied quote, and
 * places the trade when the user confirms. onCreate draws the quote through bindQuote, which
 * starts a one-second countdown on the main-thread handler. When the countdown reaches zero,
 * fetchQuote either rebinds the new quote, which restarts the countdown, or clears the quote and
 * marks it expired if the rate moved. While quote is null the confirm button only fetches again;
 * otherwise it calls executeTrade. Both requests replace the button label with the excRefresh
 * spinner, and the spinner's visibility is what blocks repeated taps.
 */
package app.dialog

import org.jetbrains.anko.textResource
import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.jaltano.activity.BaseActivity
import com.jaltano.model.FlashAcct
import com.jaltano.model.FlashAsset
import com.jaltano.model.FlashExcBody
import com.jaltano.model.FlashTrade
import com.jaltano.model.QuoteResult
import com.jaltano.ui.index.FlashExchangeActivity
import com.jaltano.ui.index.FlashExchangeResultActivity
import com.jaltano.view.DiyFontTextView
import io.reactivex.Single
import org.jetbrains.anko.internals.AnkoInternals
import app.util.AppUtils
import app.util.formatScaleDownPlain
import app.util.formatScaleDownString
import app.util.getTextString
import app.util.isPositive
import app.util.isVisible
import app.util.loadImage
import app.util.reciprocal
import app.util.setBottomWindow
import app.util.setGone
import app.util.setInvisible
import app.util.setVisible
import app.util.suc
import util.err
import app.util.toBigDecimalOrZero
import app.util.toObservableIo
import bigone.api.R

/**
 * 闪兑确认弹窗
 * 支持报价刷新、10秒倒计时自动刷新、报价过期提示
 */
@SuppressLint("SetTextI18n")
class FlashConfirmDialog(
    private val act: BaseActivity,
    private val fromAsset: FlashAsset,
    private val toAsset: FlashAsset,
    private val acct: FlashAcct,
    private val acctName: String,
    private var quote: QuoteResult?,
    private val callback: () -> Unit
) : Dialog(act, R.style.PXNFormDialogTheme) {

    /**
     * Posts the countdown ticks; onStop clears every pending post.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val countdownSeconds = 10
    private var remainingSeconds = countdownSeconds
    /**
     * Set when the dialog stops and never cleared here, so the countdown cannot restart after
     * that.
     */
    private var stopped = false

    override fun onStop() {
        super.onStop()
        stopped = true
        handler.removeCallbacksAndMessages(null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_flash_confirm)
        window?.let { setBottomWindow(it) }

        bindQuote()
        findViewById<TextView>(R.id.mCancel).setOnClickListener { dismiss() }
        findViewById<FrameLayout>(R.id.mConfirmFl).setOnClickListener {
            // A visible spinner means a quote or trade request is still running, so the tap is
            // ignored.
            if (!findViewById<ProgressBar>(R.id.excRefresh).isVisible) {
                // A null quote means the last refresh changed the rate, so the user must fetch
                // again before trading; fetching with checkChange false accepts whatever rate
                // comes back.
                if (quote == null) fetchQuote(false) else executeTrade()
            }
        }
    }

    private fun bindQuote() {
        // Without a quote nothing is bound and no countdown starts.
        val q = quote ?: return
        loadImage(findViewById<ImageView>(R.id.payIcon), fromAsset.icon)
        findViewById<DiyFontTextView>(R.id.paySymbol).text = q.payAsset
        findViewById<DiyFontTextView>(R.id.payAmount).text = q.fromSize.formatScaleDownString(8)

        loadImage(findViewById<ImageView>(R.id.getIcon), toAsset.icon)
        findViewById<DiyFontTextView>(R.id.getSymbol).text = q.getAsset
        findViewById<DiyFontTextView>(R.id.mToSizeTv).text = q.toSize.formatScaleDownString(8)

        findViewById<DiyFontTextView>(R.id.mRateSrcTv).text =
            "1 ${q.payAsset} ≈ ${q.rate.formatScaleDownString(8)} ${q.getAsset}"
        // The reverse line comes from the same rate through reciprocal(), giving pay units per one
        // unit of the received asset.
        findViewById<DiyFontTextView>(R.id.mRateDestTv).text =
            "1 ${q.getAsset} ≈ ${q.rate.toBigDecimalOrZero().reciprocal().formatScaleDownPlain(8)} ${q.payAsset}"
        findViewById<DiyFontTextView>(R.id.mAccountTv).text = acctName

        // The frozen-amount row appears only when the locked amount and the freeze time both parse
        // as positive; zero or an unparsable value in either hides it.
        if (q.locked.toBigDecimalOrZero().isPositive() && q.freezeTime.toBigDecimalOrZero().isPositive()) {
            findViewById<DiyFontTextView>(R.id.mLockedTv).text = "${q.locked} ${q.getAsset}"
            findViewById<DiyFontTextView>(R.id.mUnlockTv).text =
                act.getString(R.string.exchange_hours, q.freezeTime)
            findViewById<RelativeLayout>(R.id.excFreezingLayout).setVisible()
        } else {
            findViewById<RelativeLayout>(R.id.excFreezingLayout).setGone()
        }
        // Each successful bind restarts the countdown, and this is how the cycle continues after a
        // refresh.
        tickCountdown()
    }

    /**
     * With countdownSeconds at 10, the button reads (10) down to (1), one per second; on the tick
     * after (1) the counter resets to 10 and a new quote is fetched instead of another tick being
     * posted.
     */
    private fun tickCountdown() {
        if (stopped) return
        if (remainingSeconds > 0) {
            handler.postDelayed({ tickCountdown() }, 1000)
            findViewById<DiyFontTextView>(R.id.excConfirm).text =
                "${AppUtils.getStringRes(R.string.exchange_confirm)} (${remainingSeconds})"
            remainingSeconds--
        } else {
            remainingSeconds = countdownSeconds
            // No tick is posted here; the countdown resumes only if the fetch ends in bindQuote,
            // so a changed rate or an error leaves it stopped.
            fetchQuote()
        }
    }

    private fun fetchQuote(checkChange: Boolean = true) {
        // The request is built from the symbol and amount texts on screen, so the amount goes out
        // as the 8-decimal string bindQuote wrote; a null response becomes an error.
        Single.create<QuoteResult> { emitter ->
            AppUtils.dataManager.getQuote(
                findViewById<DiyFontTextView>(R.id.paySymbol).getTextString(),
                findViewById<DiyFontTextView>(R.id.getSymbol).getTextString(),
                findViewById<DiyFontTextView>(R.id.paySymbol).getTextString(),
                findViewById<DiyFontTextView>(R.id.payAmount).getTextString()
            )?.let {
                emitter.suc(it)
            } ?: emitter.err(IllegalStateException("Flash quote unavailable"))
        }.toObservableIo()
            .doOnSubscribe {
                findViewById<DiyFontTextView>(R.id.excConfirm).setGone()
                findViewById<ProgressBar>(R.id.excRefresh).setVisible()
            }.doFinally {
                findViewById<DiyFontTextView>(R.id.excConfirm).setVisible()
                findViewById<ProgressBar>(R.id.excRefresh).setGone()
            }.subscribe({ q ->
                if (checkChange && q.rate.toBigDecimalOrZero() != quote?.rate.toBigDecimalOrZero()) {
                    // The rate changed, for example from 0.05 to 0.051, so the quote is dropped,
                    // the expired notice shows, and the button becomes a refresh.
                    quote = null
                    findViewById<DiyFontTextView>(R.id.excOverdue).setVisible()
                    findViewById<DiyFontTextView>(R.id.excConfirm).textResource = R.string.exchange_refresh
                } else {
                    findViewById<DiyFontTextView>(R.id.excOverdue).setInvisible()
                    // The rate is the same, or checkChange is false: the new quote replaces the
                    // old one, and bindQuote redraws it and restarts the countdown.
                    quote = q
                    bindQuote()
                }
            }, {
                // Errors from quote requests and trade requests go to the same handler, along with
                // the target asset's symbol.
                FlashExchangeActivity.handleExchangeError(act, it, toAsset.symbol)
            }).apply { act.addDisposable(this) }
    }

    private fun executeTrade() {
        // The trade body takes the quote id, both assets, and the request size and asset from the
        // held quote, plus the chosen account's name.
        Single.create<FlashTrade> { emitter ->
            quote?.let { q ->
                AppUtils.dataManager.flashExchange(
                    FlashExcBody(
                        q.quoteId, q.payAsset, q.getAsset, q.rfqSize, q.rfqAsset, acct.name
                    )
                )?.let { emitter.suc(it) }
            }
        }.toObservableIo()
            .doOnSubscribe {
                findViewById<DiyFontTextView>(R.id.excConfirm).setGone()
                findViewById<ProgressBar>(R.id.excRefresh).setVisible()
            }.doFinally {
                findViewById<DiyFontTextView>(R.id.excConfirm).setVisible()
                findViewById<ProgressBar>(R.id.excRefresh).setGone()
            }.subscribe({ result ->
                callback()
                // callback runs first, then the result screen opens with the trade under the
                // "result" key, and the dialog closes last.
                AnkoInternals.internalStartActivity(
                    act, FlashExchangeResultActivity::class.java, arrayOf("result" to result)
                )
                dismiss()
            }, {
                FlashExchangeActivity.handleExchangeError(act, it, toAsset.symbol)
            }).apply { act.addDisposable(this) }
    }
}
