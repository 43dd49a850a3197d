/*
 * Shows a bottom sheet summarising a grid strategy before it is created, and submits the strategy
 * when confirmed. onCreate fills the rows from the strategy and the CreateStrategyBody. Optional
 * rows are shown only when their values pass validation. The confirm button calls createStrategy,
 * which runs the request in a Single, shows the loading dialog for as long as the request lasts,
 * and on success runs the callback before dismissing. Errors go to
 * GridCreateActivity.showCreateError, and this dialog stays open.
 */
package app.dialog

import org.jetbrains.anko.textResource
import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.formatNumber
import app.util.formatRatio
import app.util.isValidNumber
import app.util.replaceDashWithSlash
import app.util.setGone
import app.util.setVisible
import app.util.suc
import app.util.toObservableIo
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.CreateStrategyBody
import com.jaltano.model.Strategy
import com.jaltano.model.StrategyModel
import com.jaltano.model.StrategyType
import com.jaltano.ui.index.GridCreateActivity
import com.jaltano.view.DiyFontTextView
import io.reactivex.Single

class GridConfirmDialog(
    val _activity: BaseActivity,
    private val strategy: Strategy,
    private val info: CreateStrategyBody,
    private val showChangeTip: Boolean,
    private val callback: () -> Unit
) : Dialog(_activity, R.style.PXNFormDialogTheme){
    /**
     * The loading dialog is built on the first subscription to the request, so a dialog that is
     * never confirmed never creates one.
     */
    private val loadingDialog by lazy {
        LoadingDialog(_activity)
    }
    /**
     * The request block calls suc only when createStrategy returns non-null. A null result is
     * emitted as an error, so the error handler runs instead of the callback.
     */
    private fun createStrategy() {
        // The subscription is handed to the activity's addDisposable, so its disposal follows the
        // activity rather than this dialog. doFinally dismisses the loading dialog after both
        // success and error.
        Single.create<Any> { emitter ->
            val result = AppUtils.dataManager.createStrategy(info)
            if (result != null) emitter.suc(result)
            else emitter.onError(IllegalStateException("createStrategy returned no result"))
        }.toObservableIo()
                .doOnSubscribe(loadingDialog::showWithTask)
                .doFinally(loadingDialog::dismiss)
                .subscribe({ i ->
                    callback()
                    dismiss()
                }, { e: Throwable ->
                    GridCreateActivity.showCreateError(_activity, e)
                })
                .run(_activity::addDisposable)
    }
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_grid_confirm)
        window?.apply {
            setGravity(Gravity.BOTTOM)
            // The LayoutParams are changed and then assigned back, because edits to the returned
            // object take effect only when passed through setAttributes. The sheet becomes full
            // width and as tall as its content.
            attributes=attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }
        findViewById<TextView>(ViewIds.createClose).setOnClickListener { dismiss() }
        // This only ever reveals the tip. When the flag is false, the row keeps the visibility the
        // layout gives it.
        if(showChangeTip){
            findViewById<TextView>(ViewIds.createChangeTip).setVisible()
        }
        findViewById<DiyFontTextView>(ViewIds.createStrategyName).setText(strategy.name.replaceDashWithSlash())
        findViewById<DittoTextView>(ViewIds.createStrategyType).let{
            // Only SPOT_GRID has a label. Any other type gives an empty string, which the blank
            // check below turns into a gone view.
            it.text = if(strategy.type == StrategyType.SPOT_GRID) AppUtils.getStringRes(R.string.grid_spot_trading) else ""
            if(it.text == null || it.text.isBlank()){
                it.setGone()
            }else{
                it.setVisible()
            }
        }
        findViewById<DiyFontTextView>(ViewIds.createPriceRange).text = "${info.min} - ${info.max}"
        findViewById<DiyFontTextView>(ViewIds.createGridCount).text = info.count.toString()
        findViewById<DiyFontTextView>(ViewIds.createGridType).apply {
            // Any model other than ARITHMETIC is shown as geometric.
            this.textResource = if(info.model == StrategyModel.ARITHMETIC)
                    R.string.grid_ari
                else R.string.grid_geo
        }
        // Values are checked in formatted form but shown as entered
        findViewById<DiyFontTextView>(ViewIds.createInvestAmount).apply {
            // The text is cleared first so the quote branch can tell whether a base part exists.
            // With base 1.5 and quote 300, the result is "1.5 <base> + 300 <quote>". With only
            // quote 300, it is "300 <quote>". With neither, it stays empty.
            text = ""
            info.baseAmount
                    ?.takeIf { it.formatNumber().isValidNumber() }
                    ?.let {
                        text = "$it ${strategy.baseAsset.symbol}"
                    }
            info.quoteAmount
                    ?.takeIf { it.formatNumber().isValidNumber() }
                    ?.let {
                        if(text.isNotEmpty()) { text = "$text + "}
                        text = "${text}$it ${strategy.quoteAsset.symbol}"
                    }
        }
        // The trigger, profit and loss rows are only ever made visible here. An absent or invalid
        // price leaves the row as the layout defines it.
        info.triggerPrice
                ?.takeIf { it.formatNumber().isValidNumber() }
                ?.let {
                    findViewById<DiyFontTextView>(ViewIds.createTriggerPrice).text = it
                    findViewById<LinearLayout>(ViewIds.createTriggerLayout).setVisible()
                }
        info.profitPrice
                ?.takeIf { it.formatNumber().isValidNumber() }
                ?.let {
                    findViewById<DiyFontTextView>(ViewIds.createProfitPrice).text = it
                    findViewById<LinearLayout>(ViewIds.createProfitLayout).setVisible()
                }
        info.lossPrice
                ?.takeIf { it.formatNumber().isValidNumber() }
                ?.let {
                    findViewById<DiyFontTextView>(ViewIds.createLossPrice).text = it
                    findViewById<LinearLayout>(ViewIds.createLossLayout).setVisible()
                }
        if(info.allowFollow){
            findViewById<LinearLayout>(ViewIds.createFollowLayout).setVisible()
            // A null followRatio sets null text, which a TextView shows as empty.
            findViewById<DiyFontTextView>(ViewIds.createFollowRatio).text = info.followRatio?.formatRatio(0)
        }
        findViewById<DittoTextView>(ViewIds.createConfirm).setOnClickListener { createStrategy() }
    }

}
