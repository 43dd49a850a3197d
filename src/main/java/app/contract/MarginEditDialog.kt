/*
 * Lets the user change the margin of an open contract position in a bottom-anchored dialog and
 * previews the effect before submitting. Text edits in the margin field are cleaned up by a
 * watcher, then debounced on a main-thread handler before an estimation request runs on an IO
 * scheduler and its result is rendered by showEstimation. Submitting sends the typed margin
 * through changeMargin behind a cancellable loading dialog, then either toasts the new leverage,
 * liquidation price and margin or routes the failure through the session, anomaly and generic
 * error handlers in that order. Dismissing the dialog cancels any pending estimate and request.
 */
package app.contract

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.res.AppConfig2
import bigone.api.R.id as ViewIds
import app.shell.SessionExpiryHandler
import app.util.AppUtils
import app.util.CommonUtils
import app.util.ErrorHandler
import app.util.formatFiatAmount
import app.util.formatRoundedHalfUpString
import app.util.formatScaleDown
import app.util.toObservableIo
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.basefex.BaseFexApiException
import com.jaltano.basefex.Estimation
import com.jaltano.basefex.MarginResult
import com.jaltano.basefex.Position
import com.jaltano.basefex.Symbol
import com.jaltano.dialog.LoadingDialog
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import java.math.BigDecimal

@SuppressLint("SetTextI18n")
class MarginEditDialog(
    val activity: BaseActivity,
    private val symbol: Symbol,
    private val position: Position,
    private var estimation: Estimation,
) : Dialog(activity, R.style.PXNFormDialogTheme) {

    /**
     * Bound to the main looper so the debounced estimation runs on the UI thread; all its
     * callbacks are cleared on each keystroke and on dismiss.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds only the latest estimation request, so each new fetch first disposes the previous one.
     */
    private var disposable: Disposable? = null
    /**
     * Decimal places allowed for USDT-settled symbols versus any other settle currency; it limits
     * typed input and formats the returned margin on success.
     */
    private val scale = if (symbol.settleCurrency == "USDT") 2 else 8
    private var latestEstimation = estimation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_contract_margin_edit)
        setupViews()
        showEstimation(estimation)
    }

    private fun setupViews() {
        window!!.apply {
            setGravity(Gravity.BOTTOM)
            val params = attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes = params
        }
        // Clears the pending debounce and disposes the in-flight estimation so no late result is
        // applied after the dialog closes.
        setOnDismissListener {
            handler.removeCallbacksAndMessages(null)
            disposable?.dispose()
        }

        findViewById<TextView>(ViewIds.tv_title).text = "${symbol.symbol} ${activity.getString(R.string.contract_position_margin)}"
        findViewById<ImageView>(ViewIds.iv_close).setOnClickListener { dismiss() }
        findViewById<TextView>(ViewIds.tv_submit).setOnClickListener {
            val margin = findViewById<EditText>(ViewIds.et_margin).text.trim().toString()
            // Only non-blank amounts greater than zero are submitted, so a zero or empty margin is
            // ignored silently.
            if (!margin.isBlank() && margin.toBigDecimal() > BigDecimal.ZERO) {
                submitMargin()
            }
        }

        findViewById<EditText>(ViewIds.et_margin).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var input = s.toString()
                if (input.contains(".")) {
                    // keep at most `scale` decimal places
                    if (input.length - 1 - input.indexOf(".") > scale) {
                        input = input.subSequence(0, input.indexOf(".") + scale + 1).toString()
                        // setText fires this watcher again with the shortened text, which then
                        // passes the length check and does not loop.
                        setInputText(input)
                    }
                    if (scale == 0) {
                        setInputText(input.split(".").get(0))
                    }
                }
                // input a "." ,make a "0." in editText
                val dotStr = input.trim().toString().substring(0)
                // A lone "." is rewritten to "0." so the field always holds a parsable number.
                if (dotStr == ".") {
                    setInputText("0" + input.trim().toString())
                }
            }

            override fun afterTextChanged(s: Editable) {
                // Every text change, including the programmatic rewrites above, restarts the
                // debounced estimate; submit is enabled only while the field is non-blank.
                scheduleEstimation()
                findViewById<TextView>(ViewIds.tv_submit).isEnabled = !s.trim().isBlank()
            }

            private fun setInputText(text: String) {
                findViewById<EditText>(ViewIds.et_margin).run {
                    setText(text)
                    setSelection(text.length)
                }
            }

        })

        val orderMargin = position.margin
        // The watcher is already attached, so this prefill of the current margin also triggers the
        // first refreshed estimation after the debounce.
        findViewById<EditText>(ViewIds.et_margin).setText(orderMargin.toBigDecimal().toPlainString())
        findViewById<TextView>(ViewIds.tv_currency).text = symbol.settleCurrency
    }

    /**
     * Normalises partial input before estimating: blank or "." becomes "0", ".5" becomes "0.5" and
     * "3." becomes "3.0". Each call cancels the earlier pending post, so only input left unchanged
     * for 600 ms reaches fetchEstimation.
     */
    private fun scheduleEstimation() {
        var margin = findViewById<EditText>(ViewIds.et_margin).text.trim().toString()
        margin = if (margin.isBlank() || margin == ".") {
            "0"
        } else if (margin.startsWith(".")) {
            "0$margin"
        } else if (margin.endsWith(".")) {
            "${margin}0"
        } else margin
        // debounce: only the latest input is estimated
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({ fetchEstimation(margin) }, 600)
    }

    private fun fetchEstimation(margin: String) {
        disposable?.dispose()
        // The blocking API call runs inside Single.create on the IO scheduler; onSuccess is
        // skipped when the request was disposed by a newer fetch or by dismiss.
        disposable = Single.create<Estimation> { em ->
            val resp = AppConfig2.getBaseFexApi().getEstimation(symbol.symbol, false, null, margin)
            if (!em.isDisposed) em.onSuccess(resp)
        }.toObservableIo().subscribe({
            showEstimation(it)
        }, {
            // Authentication errors are left to the session handler; any other failure is reported
            // without a prefix.
            if (!SessionExpiryHandler.handleAuthError(it)) {
                ErrorHandler.handleError(it, activity, "")
            }
        })
    }

    /**
     * Renders old and new liquidation price, leverage and available balance, each followed by its
     * unit in the theme's light gray font colour. The estimate is stored in latestEstimation.
     */
    private fun showEstimation(h: Estimation) {
        latestEstimation = h
        findViewById<TextView>(ViewIds.tv_old_liq).text = Html.fromHtml("${h.oldLiqPrice.formatRoundedHalfUpString(symbol.pricePrecision, false)} <font color=${CommonUtils.getThemeAttrValue(context, R.attr.b1_text_light_dark_gray)}>${symbol.quoteCurrency}</font>")
        findViewById<TextView>(ViewIds.tv_new_liq).text = Html.fromHtml("${h.newLiqPrice.formatRoundedHalfUpString(symbol.pricePrecision, false)} <font color=${CommonUtils.getThemeAttrValue(context, R.attr.b1_text_light_dark_gray)}>${symbol.quoteCurrency}</font>")
        findViewById<TextView>(ViewIds.tv_old_leverage).text = Html.fromHtml("${h.oldLeverage} <font color=${CommonUtils.getThemeAttrValue(context, R.attr.b1_text_light_dark_gray)}>x</font>")
        findViewById<TextView>(ViewIds.tv_new_leverage).text = Html.fromHtml("${h.newLeverage} <font color=${CommonUtils.getThemeAttrValue(context, R.attr.b1_text_light_dark_gray)}>x</font>")
        findViewById<TextView>(ViewIds.tv_old_available).text = Html.fromHtml("${h.oldAvailable.formatFiatAmount(symbol.settleCurrency)} <font color=${CommonUtils.getThemeAttrValue(context, R.attr.b1_text_light_dark_gray)}>${symbol.settleCurrency}</font>")
        // A negative new available balance is shown as "- -" instead of the number.
        findViewById<TextView>(ViewIds.tv_new_available).text = Html.fromHtml("${if (h.newAvailable.startsWith("-")) "- -" else h.newAvailable.formatFiatAmount(symbol.settleCurrency)} <font color=${CommonUtils.getThemeAttrValue(context, R.attr.b1_text_light_dark_gray)}>${symbol.settleCurrency}</font>")
    }

    private fun submitMargin() {
        val marginStr = findViewById<EditText>(ViewIds.et_margin).text.trim().toString()
        val loadingDialog = LoadingDialog(activity)
        loadingDialog.setCanceledOnTouchOutside(false)
        // The request is registered with the activity's disposables. Cancelling the loading dialog
        // disposes it, and doFinally dismisses the loader whether the call succeeds, fails or is
        // cancelled.
        activity.addDisposable(Single.create<MarginResult> { em ->
            val resp = AppConfig2.getBaseFexApi().changeMargin(symbol.symbol, false, null, marginStr)
            if (!em.isDisposed) em.onSuccess(resp)
        }.toObservableIo().doOnSubscribe { d ->
            loadingDialog.show()
            loadingDialog.setOnCancelListener {
                if (!d.isDisposed) {
                    d.dispose()
                }
            }
        }.doFinally { loadingDialog.dismiss() }.subscribe({ resp ->
            val title = activity.getString(R.string.contract_leverage_update_success, symbol.symbol)
            val content = activity.getString(R.string.contract_leverage_update_success_info, "${resp.leverage}x", resp.liquidatePrice.formatFiatAmount(symbol.quoteCurrency), symbol.quoteCurrency, resp.margin.formatScaleDown(scale, false))
            activity.toastSuccess("$title: $content")
            dismiss()
        }, {
            if (!SessionExpiryHandler.handleAuthError(it)) {
                val prefix = AppUtils.getStringRes(R.string.contract_margin_cant_adjust) + ": "
                // Errors the anomaly toaster handles stop here; the rest fall through to
                // handleError with the same "margin can't adjust" prefix.
                if (!AnomalyToaster.showAnomaly(it, activity, prefix)) {
                    handleError(it, prefix)
                }
            }
        }))
    }

    /**
     * Maps the leverage-too-high anomaly code to its localized message, shown after the prefix;
     * every other error goes to the generic handler with no prefix.
     */
    private fun handleError(thr: Throwable, prefix: String) {
        val errStr = when {
            thr is BaseFexApiException && thr.anomaly == "anomaly.adjust-margin/leverage-too-high" -> {
                activity.getString(R.string.contract_risk_limit_change_failed_leverage_high)
            }
            else -> ""
        }
        when {
            !errStr.isBlank() -> activity.toastError(prefix + errStr)
            else -> ErrorHandler.handleError(thr, activity, "")
        }
    }
}
