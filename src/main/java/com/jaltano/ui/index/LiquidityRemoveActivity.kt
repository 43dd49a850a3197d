/*
 * Lets the user remove a chosen percentage of one liquidity position and shows the result. The
 * percentage comes from a text field or a seek bar. Each side writes into the other, and every
 * change recomputes the base and quote preview amounts and whether the remove button is enabled.
 * Submitting sends the position id, the ratio and the stored PIN, then branches on the returned
 * state: a success dialog, a failure toast, or a single follow-up details query after three
 * seconds for non-final states. PIN error codes open PIN dialogs that store the encrypted PIN in a
 * field and resubmit.
 */
package com.jaltano.ui.index

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.api.ExpiredPinDialog
import app.api.NoPinTipDialog
import app.api.OtcAccountHelper
import app.dialog2.TradePinDialog
import app.res.HttpException
import bigone.api.R.id as ViewIds
import app.shell.SessionExpiryHandler
import app.util.AppUtils
import app.util.DialogUtils
import app.util.ErrorHandler
import app.util.emitSuccessIfActive
import app.util.formatDecimal
import app.util.formatDecimalString
import app.util.CommonUtils.getThemedIcon
import app.util.inflateLayout
import app.util.loadImageDefault
import app.util.toObservableIo
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity
import com.jaltano.app.LiquidityAddRemoveEvent
import com.jaltano.dialog.CommonDialog
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.LiquidityDetails
import com.jaltano.model.MyLiquidity
import com.jaltano.model.PingFreezingState
import com.jaltano.model.RemoveLiquidity
import com.jaltano.model.RemoveLiquidityBody
import com.jaltano.ui.ContractCountSeekBar
import com.jaltano.ui.account.AssetPinInfoActivity
import com.jaltano.view.EditTextPlushView
import io.reactivex.Single
import java.math.BigDecimal
import java.util.UUID
import org.jetbrains.anko.startActivity

@SuppressLint("SetTextI18n")
class LiquidityRemoveActivity : BaseActivity() {

    /**
     * Read from the required "uuId" extra; the `!!` makes onCreate throw if it is missing. It is
     * sent as the first field of every remove request.
     */
    private var uuid = ""
    private lateinit var loadingDialog: LoadingDialog
    /**
     * Every later use dereferences this with `!!`, so a missing or non-MyLiquidity "myLiquidity"
     * extra crashes onCreate at the first logo load.
     */
    private var myLiquidity: MyLiquidity? = null

    /**
     * Integer part of the typed percentage, used for the slider position and the initial preview.
     * For example, "45.67" gives 45.
     */
    private var percent = 0
    /**
     * Typed percentage divided by 100, rounded down to two decimals; this is the value sent to the
     * server. For example, "45.67" gives 0.45.
     */
    private var ratio: Double = 0.0
    /**
     * Last text the watcher accepted. Text equal to it is skipped, so a setText of an already
     * handled value does not run the recomputation again.
     */
    private var amountText = ""
    /**
     * Empty until a PIN dialog supplies an encrypted value. After that it is reused by every later
     * submit from this screen.
     */
    private var pin = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_liquidity_remove)
        uuid = intent.getStringExtra("uuId")!!
        myLiquidity = intent.getSerializableExtra("myLiquidity") as? MyLiquidity
        loadingDialog = LoadingDialog(this)
        loadingDialog.setCanceledOnTouchOutside(false)
        findViewById<ImageView>(ViewIds.backIcon).setImageDrawable(getThemedIcon(this, R.drawable.ic_back_arrow_left_white))
        findViewById<ImageView>(ViewIds.backIcon).setOnClickListener { onBackClick(it) }
        findViewById<ImageView>(ViewIds.topBaseIcon).loadImageDefault(myLiquidity!!.baseAsset.logo)
        findViewById<ImageView>(ViewIds.topQuoteIcon).loadImageDefault(myLiquidity!!.quoteAsset.logo)
        findViewById<TextView>(ViewIds.liquidityName).text = myLiquidity!!.name
        findViewById<ImageView>(ViewIds.baseReceiveIcon).loadImageDefault(myLiquidity!!.baseAsset.logo)
        findViewById<TextView>(ViewIds.baseReceiveSymbol).text = myLiquidity!!.baseAsset.symbol
        // percent is still 0 here, so both previews start as zero formatted to the asset's scale.
        findViewById<TextView>(ViewIds.baseReceiveAmount).text =
            BigDecimal(myLiquidity!!.baseProvide).multiply(
                BigDecimal.valueOf(
                    percent
                        .toLong()
                ).divide(
                    BigDecimal("100"),
                    2,
                    BigDecimal.ROUND_DOWN
                )
            ).formatDecimal(
                myLiquidity!!.baseScale
            )
        findViewById<ImageView>(ViewIds.quoteReceiveIcon).loadImageDefault(myLiquidity!!.quoteAsset.logo)
        findViewById<TextView>(ViewIds.quoteReceiveSymbol).text = myLiquidity!!.quoteAsset.symbol
        findViewById<TextView>(ViewIds.quoteReceiveAmount).text =
            BigDecimal(myLiquidity!!.quoteProvide).multiply(
                BigDecimal.valueOf(
                    percent
                        .toLong()
                ).divide(
                    BigDecimal("100"),
                    2,
                    BigDecimal.ROUND_DOWN
                )
            ).formatDecimal(
                myLiquidity!!.quoteScale
            )
        // The input is empty at this point, so the button starts disabled.
        updateSubmitButton()

        // Limits the percentage input to two decimal places, which matches the two-decimal
        // rounding used for ratio.
        findViewById<EditTextPlushView>(ViewIds.percentInput).setDecimalPlaces(2)
        findViewById<EditTextPlushView>(ViewIds.percentInput).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Non-blank text that differs from the last accepted text drives the full update;
                // blank text goes to the reset branch; unchanged text only refreshes the button.
                if (!s.toString().isBlank() && amountText != s.toString()
                ) {
                    // Values above 100 percent are capped at 100
                    amountText =
                        if (BigDecimal(s.toString()).compareTo(BigDecimal("100")) > 0) {
                            // Typing "150" rewrites the field to "100". That rewrite re-enters
                            // this watcher with "100" before amountText is assigned below.
                            findViewById<EditTextPlushView>(ViewIds.percentInput).setText("100")
                            "100"
                        } else {
                            s.toString()
                        }
                    // Truncates toward the integer part instead of rounding, so "99.99" moves the
                    // slider to 99.
                    percent = if (amountText.contains(".")) {
                        amountText!!.substring(0, amountText!!.indexOf(".")).toInt()
                    } else {
                        amountText!!.toInt()
                    }

                    // Same two-decimal round-down as the previews, so the submitted ratio and the
                    // shown amounts agree.
                    ratio =
                        BigDecimal(amountText).divide(
                            BigDecimal("100"),
                            2,
                            BigDecimal.ROUND_DOWN
                        ).toDouble()
                    syncSlider()
                    // For example, baseProvide "200" and input "45.67" give 200 × 0.45 = 90,
                    // formatted to baseScale.
                    findViewById<TextView>(ViewIds.baseReceiveAmount).text =
                        BigDecimal(myLiquidity!!.baseProvide).multiply(
                            BigDecimal(amountText).divide(
                                BigDecimal(
                                    "100"
                                ), 2, BigDecimal.ROUND_DOWN
                            )
                        ).formatDecimal(myLiquidity!!.baseScale)
                    findViewById<TextView>(ViewIds.quoteReceiveAmount).text =
                        BigDecimal(myLiquidity!!.quoteProvide).multiply(
                            BigDecimal(amountText).divide(
                                BigDecimal(
                                    "100"
                                ), 2, BigDecimal.ROUND_DOWN
                            )
                        ).formatDecimal(myLiquidity!!.quoteScale)
                } else if (s.toString().isBlank()) {
                    // Runs for blank text. It zeros the slider, ratio and shown amounts, and
                    // forgets the last parsed text.
                    amountText = ""
                    // Clears ratio as well as the slider. percent keeps its old value, but it is
                    // recomputed before its next use.
                    resetSliderFromWatcher()
                    findViewById<TextView>(ViewIds.baseReceiveAmount).text = "0"
                    findViewById<TextView>(ViewIds.quoteReceiveAmount).text = "0"
                }
                // Runs for every text change, including skipped duplicates, so the button always
                // reflects the current field text.
                updateSubmitButton()
            }
        })
        // Caps the slider at 100 so it covers the same range as the capped text input.
        findViewById<ContractCountSeekBar>(ViewIds.percentSeekBar).setOrderSizeCeiling(BigDecimal(100))
        findViewById<ContractCountSeekBar>(
            ViewIds
                .percentSeekBar
        ).setProgressListener { progress ->
            findViewById<EditTextPlushView>(ViewIds.percentInput).setText(progress)
            // Setting the text above already runs the watcher, which sets ratio; this assignment
            // repeats it directly from the slider value. For example, progress "30" gives 0.3.
            ratio = if (BigDecimal(progress) != BigDecimal.ZERO)
                BigDecimal(progress).divide(
                    BigDecimal(
                        "100"
                    ), 2, BigDecimal.ROUND_DOWN
                ).toDouble() else 0.0
        }
        findViewById<DittoTextView>(ViewIds.removeButton).setOnClickListener { onSubmitClick(it) }

    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onSubmitClick(view: View) {
        submitRemove()
    }

    // Handles the PIN related error codes; returns false for any other code
    private fun handleRequestError(e: HttpException, dialog: TradePinDialog?): Boolean {
        when (e.errorCode) {
            40015, 40016 -> {
                // The callback's dialog parameter shadows the outer one. The new PIN dialog is
                // passed to submitRemove, so it is dismissed when a result arrives or cleared on a
                // later PIN error.
                TradePinDialog(this, TradePinDialog.PinMode.TRADE) { password: String, dialog: TradePinDialog? ->
                    AppUtils.hideKeyboard()
                    // The encrypted PIN is kept in the field, so retries, including slider-driven
                    // resubmits, send it without asking again.
                    pin = OtcAccountHelper.encryptData(password)
                    submitRemove(dialog)
                }.show()
            }
            40019 -> NoPinTipDialog(this).show()
            40104 -> {
                AppUtils.hideKeyboard()
                OtcAccountHelper.fetchPingFreezingState(this@LiquidityRemoveActivity) { result: PingFreezingState ->
                    if (result.remainTimes > 3) {
                        toastShort(
                            R.string.account_asset_pin_incorrect,
                            Toast.LENGTH_LONG
                        )
                        dialog?.clearInput()
                    } else {
                        DialogUtils.showConfirmDialog(
                            this,
                            getString(R.string.hint_str),
                            getString(
                                R.string.asset_pin_error_you_have_x_chance,
                                result.remainTimes.toString()
                            ),
                            getString(R.string.str_forgot_pin_code),
                            { v: View? ->
                                this@LiquidityRemoveActivity.startActivity<AssetPinInfoActivity>()
                                dialog?.dismiss()
                            },
                            getString(R.string.str_retry_input),
                            { v: View? -> dialog?.clearInput() }
                        )
                    }
                }
            }
            40355 -> {
                // The expired-PIN case closes the PIN dialog first, because entering another PIN
                // is not offered; the dialog then shows the expiry time fetched from the freeze
                // state.
                dialog?.dismiss()
                OtcAccountHelper.fetchPingFreezingState(this@LiquidityRemoveActivity) { data: PingFreezingState ->
                    ExpiredPinDialog(
                        this@LiquidityRemoveActivity,
                        data.expiredAt
                    ).show()
                }
            }
            else -> return false
        }
        return true
    }

    /**
     * The button is enabled only if the text is non-blank, the position is not exactly "0" for
     * both provided amounts, and the value is not numerically zero. For example, "0.00" strips to
     * zero and disables it. The provided amounts are compared as strings, so only the exact text
     * "0" counts.
     */
    fun updateSubmitButton() {
        findViewById<DittoTextView>(ViewIds.removeButton).isEnabled =
            findViewById<EditTextPlushView>(ViewIds.percentInput).text.let {
                !it.isNullOrBlank() && !(myLiquidity!!.baseProvide == "0" && myLiquidity!!.quoteProvide == "0") && BigDecimal(
                    it.toString()
                ).stripTrailingZeros() != BigDecimal.ZERO
            }
    }

    /**
     * dialog is null on the first submit and set when resubmitting from a PIN dialog. A new random
     * UUID is generated for each call, while uuid, ratio and pin come from fields.
     */
    fun submitRemove(dialog: TradePinDialog? = null) {
        val body = RemoveLiquidityBody(
            uuid,
            ratio.toString(),
            UUID.randomUUID().toString(),
            pin
        )
        // The data manager call runs inside the Single on an IO thread, and a result is emitted
        // only when it is non-null.
        addDisposable(Single.create<RemoveLiquidity> { emitter ->
            val removeLiquidity: RemoveLiquidity? = AppUtils.dataManager.removeLiquidity(body)
            removeLiquidity?.let {
                emitter.emitSuccessIfActive(
                    it
                )
            }
        }.toObservableIo().doOnSubscribe {
            // The loading dialog is bound to the subscription, so it appears as soon as the
            // request starts.
            loadingDialog.showWithTask(it)
        }.subscribe({
            // Any delivered result closes the PIN dialog that triggered this submit, whatever the
            // state.
            dialog?.dismiss()
            when (it.state) {
                // deltaShareRatio is scaled to a percentage, so "0.0125" is shown as "1.25%". Both
                // received amounts are formatted with the position's scales.
                RemoveLiquidity.RemoveLiquidityState.SUCCESS -> {
                    loadingDialog.dismiss()
                    AppUtils.postEvent(LiquidityAddRemoveEvent())
                    val dialogView: android.view.View =
                        inflateLayout(this, R.layout.view_liquidity_success_dialog)
                    dialogView.findViewById<TextView>(
                        ViewIds.dialogTitle
                    ).text = getString(R.string.str_liquidity_remove_success)
                    dialogView.findViewById<TextView>(
                        ViewIds.dialogContent
                    ).text = getString(R.string.str_liquidity_remove_success_dialog_share_ratio) + BigDecimal(
                        it.deltaShareRatio
                    ).multiply(
                        BigDecimal("100")
                    ).stripTrailingZeros().toPlainString() + "%" + "\n" + getString(
                        R.string.str_liquidity_remove_success_dialog_obtain
                    ) + it.deltaBaseAmount.formatDecimalString(
                        myLiquidity!!.baseScale
                    ) + " " + myLiquidity!!.baseAsset.symbol + " + " + it.deltaQuoteAmount.formatDecimalString(
                        myLiquidity!!.quoteScale
                    ) + " " + myLiquidity!!.quoteAsset.symbol
                    // Only the dialog's OK sets RESULT_OK and closes the screen, so the user sees
                    // the amounts first.
                    CommonDialog.Builder(this)
                        .setContentView(dialogView)
                        .setOkText(R.string.str_i_know) { setResult(RESULT_OK, intent); finish() }
                        .build()
                        .show()
                }

                // These are final failures: the loading dialog is closed and the user stays on the
                // screen to try again.
                RemoveLiquidity.RemoveLiquidityState.FAILED, RemoveLiquidity.RemoveLiquidityState.REFUNDED -> {
                    loadingDialog.dismiss()
                    toastShort(
                        getString(
                            R.string.str_uc_error_code_operation_failed_please_try_again_later
                        ), Toast.LENGTH_LONG
                    )
                }

                RemoveLiquidity.RemoveLiquidityState.TRANSFERRED, RemoveLiquidity.RemoveLiquidityState.PENDING -> {
                    // Result is not final yet: query the details again after three seconds
                    object : CountDownTimer(3000, 1000) {
                        override fun onTick(millisUntilFinished: Long) {}
                        override fun onFinish() {
                            // The loading dialog stays open during the wait. The guid from this
                            // response identifies the operation whose details are fetched, and
                            // there is only one such query.
                            loadLiquidityDetails(it.guid)
                        }
                    }.start()
                }

                else -> Unit
            }
        }, {
            // Checks run in this order: session expiry first, then the PIN codes, then 50103 with
            // its dedicated message, and finally the generic handler.
            loadingDialog.dismiss()
            if (!SessionExpiryHandler.handleAuthError(it)) {
                if (it is HttpException) {
                    if (!handleRequestError(it, dialog)) {
                        if (it.errorCode == 50103) {
                            toastShort(
                                getString(
                                    R.string.str_liquidity_remove_more_than_error_code
                                ), Toast.LENGTH_LONG
                            )
                        } else {
                            ErrorHandler.handleError(it, this, "")
                        }
                    }
                } else {
                    ErrorHandler.handleError(it, this, "")
                }
            }
        }))
    }

    /**
     * Uses the integer percent, so the slider always lands on a whole number even when the text
     * has decimals.
     */
    private fun syncSlider() {
        findViewById<ContractCountSeekBar>(ViewIds.percentSeekBar).setProgress(percent)
    }

    private fun resetSliderFromWatcher() {
        findViewById<ContractCountSeekBar>(ViewIds.percentSeekBar).setProgress(0)
        ratio = 0.0
    }

    /**
     * Fetches the operation's details once and closes the loading dialog in each listed state. The
     * success dialog takes its amounts and asset symbols from the details rather than from the
     * remove response.
     */
    fun loadLiquidityDetails(guid: String) {
        addDisposable(Single.create<LiquidityDetails> { emitter ->
            val details: LiquidityDetails? = AppUtils.dataManager.getLiquidityDetails(guid)
            if (details != null) emitter.emitSuccessIfActive(
                details
            )
        }
            .toObservableIo().subscribe({
                when (it.state) {
                    LiquidityDetails.State.SUCCESS -> {
                        loadingDialog.dismiss()
                        AppUtils.postEvent(LiquidityAddRemoveEvent())
                        val dialogView: android.view.View =
                            inflateLayout(this, R.layout.view_liquidity_success_dialog)
                        dialogView.findViewById<TextView>(
                            ViewIds.dialogTitle
                        ).text = getString(R.string.str_liquidity_remove_success)
                        dialogView.findViewById<TextView>(
                            ViewIds.dialogContent
                        ).text = getString(R.string.str_liquidity_remove_success_dialog_share_ratio) + BigDecimal(
                            it.deltaShareRatio
                        ).multiply(
                            BigDecimal("100")
                        ).stripTrailingZeros().toPlainString() + "%" + "\n" + getString(
                            R.string.str_liquidity_remove_success_dialog_obtain
                        ) + it.baseAmount.formatDecimalString(
                            myLiquidity!!.baseScale
                        ) + " " + it.baseAsset?.symbol + " + " + it.quoteAmount.formatDecimalString(
                            myLiquidity!!.quoteScale
                        ) + " " + it.quoteAsset?.symbol
                        CommonDialog.Builder(this)
                            .setContentView(dialogView)
                            .setOkText(R.string.str_i_know) { setResult(RESULT_OK, intent); finish() }
                            .build()
                            .show()
                    }

                    // The loading dialog is dismissed and a toast is shown here.
                    LiquidityDetails.State.FAILED, LiquidityDetails.State.REFUNDED -> {
                        loadingDialog.dismiss()
                        toastShort(
                            getString(R.string.str_uc_error_code_operation_failed_please_try_again_later),
                            Toast.LENGTH_LONG
                        )
                    }

                    // Unlike submitRemove, a still-pending or transferred result ends the flow
                    // here: the change event is posted and the screen closes with RESULT_OK
                    // without polling again.
                    LiquidityDetails.State.TRANSFERRED, LiquidityDetails.State.PENDING -> {
                        loadingDialog.dismiss()
                        AppUtils.postEvent(LiquidityAddRemoveEvent())
                        setResult(RESULT_OK, intent)
                        finish()
                    }

                    else -> Unit
                }
            }, {
                // Errors here go to ErrorHandler.showError directly, without the session or PIN
                // handling used by submitRemove.
                loadingDialog.dismiss()
                ErrorHandler.showError(it, this)
            }))

    }

}
