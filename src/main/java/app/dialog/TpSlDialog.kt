/*
 * A bottom-anchored dialog for editing a strategy's take-profit and stop-loss prices. The current
 * price and the allowed min–max range are shown, and the two inputs are pre-filled from the
 * strategy. Each input's text-change callback checks the typed value against a bound and toggles
 * its layout and hint. btnEnableCheck then sets the confirm button from both layouts. Confirming
 * builds an update body and runs updatePl, which shows a loading dialog and, on success, closes
 * this dialog and calls the caller's callback.
 */
package app.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import bigone.api.R
import com.bramemex.lib.ditto.DittoLinearLayout
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.MyStrategy
import com.jaltano.model.UpdatePLBody
import com.jaltano.view.DiyFontTextView
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.addTextChangedCallback
import app.util.formatPrice
import app.util.getTextString
import app.util.idOrZero
import app.util.isNonZero
import app.util.setGone
import app.util.setVisible
import app.util.suc
import app.util.toBigDecimalOrZero
import app.util.toObservableIo
import io.reactivex.Single
import io.reactivex.SingleEmitter

class TpSlDialog(
    val activity: BaseActivity,
    private val price: String,
    val strategy: MyStrategy,
    private val callback: () -> Unit
) : Dialog(activity, R.style.PXNFormDialogTheme) {
    /**
     * This is lazy, so the loading dialog is only built the first time an update is subscribed.
     */
    private val loadingDialog by lazy { LoadingDialog(activity) }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.view_grid_update_tpsl)

        // The window is pinned to the bottom, stretched to full width, and sized to its content
        // height.
        window?.apply {
            setGravity(Gravity.BOTTOM)
            val params = attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes = params
        }

        // The current-price field is only set when a non-blank price was passed in.
        if (price.isNotBlank()) {
            findViewById<DiyFontTextView>(ViewIds.tp_current_price).text =
                price.formatPrice(strategy.quoteScale)
        }
        // This shows both bounds joined by " - ", each formatted with the strategy's quoteScale.
        findViewById<DiyFontTextView>(ViewIds.tp_price_range).text =
            strategy.minPrice.formatPrice(strategy.quoteScale)
                .plus(" - ${strategy.maxPrice.formatPrice(strategy.quoteScale)}")
                
        val tcpEt = findViewById<EditText>(ViewIds.tp_profit_price)
        // With maxPrice "100", typing "120" or clearing the field makes t true, so the layout is
        // deselected and the hint is hidden. Typing "80" selects the layout and shows the hint.
        tcpEt.addTextChangedCallback {
            // Take-profit price is invalid when blank or above the strategy's max price
            val t = it.isBlank() || it.toBigDecimalOrZero() > strategy.maxPrice.toBigDecimalOrZero()
            findViewById<DittoLinearLayout>(ViewIds.tp_profit_layout).isSelected = !t
            if (t) {
                findViewById<TextView>(ViewIds.tp_profit_hint).setGone()
            } else {
                findViewById<TextView>(ViewIds.tp_profit_hint).setVisible()
            }
            btnEnableCheck()
        }
        val scEt = findViewById<EditText>(ViewIds.tp_loss_price)
        // With minPrice "10", typing "5" gives t true, while "15" gives t false and selects the
        // loss layout.
        scEt.addTextChangedCallback {
            // Stop-loss price is invalid when blank or below the strategy's min price
            val t = it.isBlank() || it.toBigDecimalOrZero() < strategy.minPrice.toBigDecimalOrZero()
            findViewById<DittoLinearLayout>(ViewIds.tp_loss_layout).isSelected = !t
            if (t) {
                findViewById<TextView>(ViewIds.tp_loss_hint).setGone()
            } else {
                findViewById<TextView>(ViewIds.tp_loss_hint).setVisible()
            }
            btnEnableCheck()
        }

        // Stored values are only pre-filled when they are nonzero. These calls come after the
        // callbacks are attached.
        if (strategy.tpProfit.toBigDecimalOrZero().isNonZero())
            tcpEt.setText(strategy.tpProfit)
        if (strategy.tpLoss.toBigDecimalOrZero().isNonZero())
            scEt.setText(strategy.tpLoss)


        findViewById<DiyFontTextView>(ViewIds.tp_profit_quote).text = strategy.getQuoteName()

        findViewById<DiyFontTextView>(ViewIds.tp_loss_quote).text = strategy.getQuoteName()

        findViewById<DittoTextView>(ViewIds.tp_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(ViewIds.tp_close).setOnClickListener { dismiss() }

        findViewById<DittoTextView>(ViewIds.tp_confirm).setOnClickListener {

            // A blank field is sent as "0". For example, an empty stop-loss with take-profit "120"
            // sends ("120", "0") for this strategy id.
            val body = UpdatePLBody(
                strategy.id.idOrZero(),
                findViewById<EditText>(ViewIds.tp_profit_price).getTextString().takeIf { it.isNotBlank() } ?: "0",
                findViewById<EditText>(ViewIds.tp_loss_price).getTextString().takeIf { it.isNotBlank() } ?: "0"
            )

            updatePl(body)
            AppUtils.hideKeyboard()
        }
    }

    /**
     * The confirm button is enabled only while neither the profit layout nor the loss layout is
     * selected.
     */
    private fun btnEnableCheck() {
        findViewById<DittoTextView>(ViewIds.tp_confirm).isEnabled = !findViewById<DittoLinearLayout>(ViewIds.tp_profit_layout).isSelected && !findViewById<DittoLinearLayout>(ViewIds.tp_loss_layout).isSelected
    }


    private fun updatePl(upd: UpdatePLBody) {
        with(activity) {
            // Loading is shown on subscribe and dismissed in doFinally, whether the request
            // succeeds or fails. Errors go to ErrorHandler and leave this dialog open.
            val sub =
                Single
                    .create<Any> { emitter -> doUpdatePl(upd, emitter) }
                    .toObservableIo()
                    .doOnSubscribe { loadingDialog.showWithTask(it) }
                    .doFinally { loadingDialog.dismiss() }
                    .subscribe({
                        dismiss()
                        callback.invoke()
                        toastSuccess(R.string.modified_suc)
                    }, { ErrorHandler.showError(it, activity) })

            // The subscription is handed to the activity's addDisposable.
            addDisposable(sub)
        }
    }

    private fun doUpdatePl(
        upd: UpdatePLBody,
        emitter: SingleEmitter<Any>
    ) {
        // RxJava does not accept null success values, so a null result from updatePl is replaced
        // with Unit.
        emitter.suc(AppUtils.dataManager.updatePl(upd) ?: Unit)
    }
}
