/*
 * Shows a full-width dialog anchored to the bottom that asks how to stop a grid strategy, either
 * selling on stop or stopping normally, and then submits the choice. The two option rows form a
 * mutually exclusive pair, and their selected state is the only record of the choice;
 * onConfirmStop reads it to build the request. submitStop calls the stop API inside an Rx Single
 * and shows a loading dialog while subscribed, hiding it when the stream ends. On success it
 * closes the dialog, runs onStopped and shows a toast; any error goes to ErrorHandler.
 */
package app.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.emitSuccessIfActive
import app.util.replaceDashWithSlash
import app.util.setVisible
import app.util.toIntOrDefault
import app.util.toObservableIo
import bigone.api.R
import com.bramemex.lib.ditto.DittoRelativeLayout
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.StopStrategyBody
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class StopGridDialog(
    val activity: BaseActivity,
    private val stopId: String,
    private val gridName: String,
    private val showFollowTip: Boolean,
    private val onStopped: () -> Unit,
) : Dialog(activity, R.style.PXNFormDialogTheme) {

    /**
     * Created lazily on the first submission and reused if the user submits again after an error,
     * since errors leave this dialog open.
     */
    private val loadingDialog by lazy { LoadingDialog(activity) }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_grid_stop)

        window?.run {
            setGravity(Gravity.BOTTOM)
            val layoutParams = attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes = layoutParams
        }
        findViewById<DittoRelativeLayout>(ViewIds.stop_sell).setOnClickListener{onSelectSell(it)}
        findViewById<DittoRelativeLayout>(ViewIds.stop_normal).setOnClickListener{onSelectNormal(it)}
        // Runs after the listeners are set so the sell option starts selected; without it neither
        // row is selected and confirm would send STOP_NORMAL.
        findViewById<DittoRelativeLayout>(ViewIds.stop_sell).callOnClick()
        findViewById<TextView>(ViewIds.stop_title).text =
            activity.getString(R.string.grid_stop_trading, gridName.replaceDashWithSlash())
        // The coin is the part before the first dash, e.g. BTC-USDT gives BTC; a name with no dash
        // is used whole.
        val coin = gridName.split("-")[0]
        findViewById<TextView>(ViewIds.stop_sell_desc).text =
            activity.getString(R.string.grid_stop_sell_desc, coin)
        findViewById<TextView>(ViewIds.stop_normal_desc).text =
            activity.getString(R.string.grid_stop_no_sell_desc, coin)

        // The follow tip is only made visible here and is not hidden anywhere in this class, so
        // its default visibility comes from the layout.
        if (showFollowTip) {
            findViewById<LinearLayout>(ViewIds.stop_follow_tip).setVisible()
        }
        findViewById<DittoTextView>(ViewIds.stop_confirm).setOnClickListener{onConfirmStop(it)}
        findViewById<DittoTextView>(ViewIds.stop_cancel).setOnClickListener{onCancelClick(it)}
        findViewById<TextView>(ViewIds.stop_title).setOnClickListener{onDismissClick(it)}
    }

    private fun onSelectSell(view: View) {
        // Tapping the already selected row does nothing; otherwise this row and its check box turn
        // on and the other row's turn off.
        if (view.isSelected) {
            return
        }
        view.isSelected = true
        findViewById<CheckBox>(ViewIds.stop_sell_check).isChecked = true
        findViewById<DittoRelativeLayout>(ViewIds.stop_normal).isSelected = false
        findViewById<CheckBox>(ViewIds.stop_normal_check).isChecked = false
    }

    private fun onSelectNormal(view: View) {
        if (view.isSelected) {
            return
        }
        view.isSelected = true
        findViewById<CheckBox>(ViewIds.stop_normal_check).isChecked = true
        findViewById<DittoRelativeLayout>(ViewIds.stop_sell).isSelected = false
        findViewById<CheckBox>(ViewIds.stop_sell_check).isChecked = false
    }

    private fun onConfirmStop(view: View) {
        val isSell = findViewById<DittoRelativeLayout>(ViewIds.stop_sell).isSelected
        // The selected row decides the stop type: a selected stop_sell gives STOP_SELL, anything
        // else gives STOP_NORMAL.
        submitStop(StopStrategyBody(stopId.toIntOrDefault(), if (isSell) "STOP_SELL" else "STOP_NORMAL"))
        AppUtils.hideKeyboard()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onDismissClick(view: View) {
        dismiss()
    }

    private fun submitStop(stopStrategy: StopStrategyBody) {
        Single.create<Any> { emitter ->
            val response = AppUtils.getApi().stopStrategy(stopStrategy)
            // Success is emitted only for a non-null response, so onStopSuccess runs only in that
            // case.
            if (response != null) {
                emitter.emitSuccessIfActive(response)
            }
        }.toObservableIo()
            .doOnSubscribe { acceptNext(it) }
            .doFinally { dismissLoading() }
            .subscribe(Consumer { onStopSuccess(it) }, { acceptError(it) }
            ).let { activity.addDisposable(it) }
    }

    private fun dismissLoading() {
        loadingDialog.dismiss()
    }

    /**
     * Closes this dialog first, then runs the caller's onStopped and shows the success toast on
     * the activity.
     */
    private fun onStopSuccess(obj: Any) {
        dismiss()
        onStopped()
        activity.toastSuccess(R.string.grid_stop_suc)
    }

    private fun acceptError(t: Throwable) {
        ErrorHandler.handleError(t, activity, null)
    }

    /**
     * Receives the subscription's disposable when the request starts and hands it to the loading
     * dialog.
     */
    private fun acceptNext(disposable: Disposable) {
        loadingDialog.showWithTask(disposable)
    }
}
