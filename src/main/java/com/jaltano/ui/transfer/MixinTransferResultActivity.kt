/*
 * Shows the progress of one Mixin transfer, received as a serializable intent extra, as a
 * three-step timeline of request, submission and completion, with two dot rows between the steps.
 * While the screen is resumed, a 5-second ticker asks the data manager for the transfer by id and
 * redraws the timeline from each result. Pausing stops the ticker. showResult draws the failed
 * layout when the result has no recipient id; otherwise it fills in the timestamps and colours the
 * last step by state. Done returns RESULT_OK, and the balance button opens an accounts web page.
 */
package com.jaltano.ui.transfer

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.res.HttpException
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.getSerializableExtraCompat
import app.util.loadCoinIcon
import app.util.suc
import app.util.toH5Url
import app.util.toObservableIo
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity
import com.jaltano.model.MixinDirection
import com.jaltano.model.MixinStatus
import com.jaltano.model.MixinTransferResult
import java.util.concurrent.TimeUnit

class MixinTransferResultActivity : BaseActivity() {

    /**
     * It is set in onCreate from the extra and replaced by each poll result. showResult and the
     * poll's id lookup both read it.
     */
    private lateinit var mMixinTransferResult: MixinTransferResult
    /**
     * Read from the intent only once, defaulting to false. It only chooses between the new and old
     * Mixin account labels.
     */
    private val newMixinFlag = lazy {
        intent.getBooleanExtra("is_new_mixin", false)
    }
    private fun isNewMixin() = newMixinFlag.value
    /**
     * Holds the ticker's subscription so that onPause and onResume can dispose it, and so two
     * tickers never run at once.
     */
    private var disposable: io.reactivex.disposables.Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mixin_transfer_result)

        val getTransfer = getSerializableExtraCompat(
            this.intent,
            "mixin_transfer",
            MixinTransferResult::class.java
        )
        // With no transfer there is nothing to show, so the activity closes before any view or
        // listener is set up.
        if(getTransfer == null){
            finish()
            return
        }
        mMixinTransferResult = getTransfer

        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackClick(it) }
        findViewById<LinearLayout>(R.id.progressDot1Layout).setDotsColor(Color.parseColor("#2CC597"))
        showResult(mMixinTransferResult)
        findViewById<DittoTextView>(R.id.btnDone).setOnClickListener { onDoneClick(it) }
        findViewById<DittoTextView>(R.id.btnBalance).setOnClickListener { onAccountsClick(it) }
    }

    override fun onPause() {
        super.onPause()
        // Stops polling while the screen is not in the foreground. Requests already started are
        // not cancelled here.
        disposable?.dispose()
    }

    override fun onResume() {
        super.onResume()
        // Disposes any leftover ticker first, so a repeated resume does not start a second one.
        disposable?.dispose()
        // poll the transfer state every 5 seconds
        disposable = io.reactivex.Observable.interval(5L, 5L, TimeUnit.SECONDS).subscribe {
            // Each tick builds one request and registers it with addDisposable. When
            // findMixinTransfer returns null, no value is emitted and the screen keeps its last
            // drawn state.
            addDisposable(io.reactivex.Single.create<MixinTransferResult> { e ->
                val result = AppUtils.dataManager.findMixinTransfer(mMixinTransferResult.id)
                if (result != null) {
                    e.suc(result)
                }
            }.toObservableIo().subscribe({
                this.mMixinTransferResult = it
                showResult(mMixinTransferResult)
            }, {
                // Only an HttpException with error code 40402 gets handling, and only when the
                // stored result has no recipient id; in that case the failed layout is redrawn.
                // Other errors are dropped, and the next tick tries again.
                if (it is HttpException && it.errorCode == 40402) {
                    if (mMixinTransferResult.recipientId.isNullOrBlank()) {
                        showResult(mMixinTransferResult)
                    }
                }
            }))
        }
    }

    /**
     * Replaces each child's background with an oval of the given colour, so every child of the
     * layout draws as one dot.
     */
    private fun ViewGroup.setDotsColor(color: Int) {
        for (index in 0 until childCount) {
            getChildAt(index).background = ShapeDrawable(OvalShape()).apply {
                paint.color = color
            }
        }
    }

    private fun showResult(result: MixinTransferResult) {
        findViewById<ImageView>(R.id.assetIv).loadCoinIcon(result.bindingMixinAsset.logo)
        findViewById<TextView>(R.id.tvContractCode).text = result.bindingMixinAsset.symbol
        findViewById<TextView>(R.id.tvContractType).text = result.bindingMixinAsset.name

        // A target of exactly "SPOT" gets the exchange account label; any other value gets the
        // fund account label.
        val account = if (result.targetAccount == "SPOT") {
            getString(R.string.exchange_account_str)
        } else {
            getString(R.string.str_fund_account)
        }
        val mixBalance = if (isNewMixin()) {
            getString(R.string.wallet_mixin_acc_new)
        } else {
            getString(R.string.wallet_mixin_acc_old)
        }
        // The arrow follows the direction. For example, IN with the new-Mixin flag reads "new
        // Mixin label → exchange label", and any other direction reverses the order.
        findViewById<DittoTextView>(R.id.tvDirection).text =
            if (result.direction == MixinDirection.IN) {
                mixBalance + " \u2192 " + account
            } else {
                account + " \u2192 " + mixBalance
            }
        findViewById<TextView>(R.id.tvAmount).text = result.amount

        val inActiveColor = AppUtils.getThemeAttr(R.attr.b1_8C9FAD_52616D)
        val activeColor = AppUtils.getColor(R.color.green_2CC597)
        val recipientId = result.recipientId
        // A null or blank recipient id is drawn as a failed request: all times are cleared, the
        // first step turns red, the later steps show grey clocks, and both dot rows are inactive.
        if (recipientId.isNullOrBlank()) {
            findViewById<TextView>(R.id.tvRequestTime).text = null
            findViewById<TextView>(R.id.tvSubmitTime).text = null
            findViewById<TextView>(R.id.tvSubTime).text = null


            findViewById<ImageView>(R.id.createIv).setImageResource(R.drawable.ic_failed_circle_red)
            findViewById<TextView>(R.id.createTv).text =
                getString(R.string.str_mixin_transfer_request_failed)
            findViewById<TextView>(R.id.createTv).setTextColor(Color.parseColor("#FE6262"))

            findViewById<ImageView>(R.id.startIv).setImageResource(R.drawable.ic_time_clock_grey)
            findViewById<TextView>(R.id.tvSubResult).setTextColor(Color.parseColor("#8C99A6"))

            findViewById<ImageView>(R.id.doneIv).setImageResource(R.drawable.ic_time_clock_grey)
            // In this branch the last step always shows the spot-to-Mixin text, whatever the
            // direction.
            findViewById<TextView>(R.id.doneTv).text =
                getString(R.string.str_transfer_spot_to_mixin_success)
            findViewById<TextView>(R.id.doneTv).setTextColor(Color.parseColor("#8C99A6"))

            // dots
            findViewById<LinearLayout>(R.id.progressDot1Layout).setDotsColor(inActiveColor)
            findViewById<LinearLayout>(R.id.progressDot2Layout).setDotsColor(inActiveColor)
        } else {
            // With a recipient id, the request and submission steps are both green and show the
            // created and started times.
            findViewById<TextView>(R.id.tvRequestTime).text =
                AppUtils.dateTimeSecondsFormat.format(result.createdAt)
            findViewById<TextView>(R.id.tvSubmitTime).text =
                AppUtils.dateTimeSecondsFormat.format(result.startedAt)
            findViewById<TextView>(R.id.tvSubTime).text =
                result.completedAt?.let(AppUtils.dateTimeSecondsFormat::format) // none while the transfer waits

            findViewById<ImageView>(R.id.createIv).setImageResource(R.drawable.ic_checked_green_small)
            findViewById<TextView>(R.id.createTv).text =
                getString(R.string.str_transfer_request_submit)
            findViewById<TextView>(R.id.createTv).setTextColor(activeColor)

            findViewById<ImageView>(R.id.startIv).setImageResource(R.drawable.ic_checked_green_small)
            findViewById<TextView>(R.id.tvSubResult).setTextColor(activeColor)

            // dots
            findViewById<LinearLayout>(R.id.progressDot1Layout).setDotsColor(activeColor)

            // The last step follows the state. PENDING and CREATED show a grey clock with the
            // direction's success text, CONFIRMED shows the same text and icon in green, and
            // FAILED shows it red with the failure text.
            when (result.state) {
                MixinStatus.PENDING, MixinStatus.CREATED -> {
                    findViewById<LinearLayout>(R.id.progressDot2Layout).setDotsColor(inActiveColor)
                    findViewById<ImageView>(R.id.doneIv).setImageResource(R.drawable.ic_time_clock_grey)
                    findViewById<TextView>(R.id.doneTv).text =
                        if (result.direction == MixinDirection.IN) {
                            getString(R.string.str_transfer_mixin_to_spot_success)
                        } else {
                            getString(R.string.str_transfer_spot_to_mixin_success)
                        }

                    findViewById<TextView>(R.id.doneTv).setTextColor(Color.parseColor("#8C99A6"))
                }
                MixinStatus.CONFIRMED -> {
                    findViewById<LinearLayout>(R.id.progressDot2Layout).setDotsColor(activeColor)
                    findViewById<ImageView>(R.id.doneIv).setImageResource(R.drawable.ic_checked_green_small)
                    findViewById<TextView>(R.id.doneTv).text =
                        if (result.direction == MixinDirection.IN) {
                            getString(R.string.str_transfer_mixin_to_spot_success)
                        } else {
                            getString(R.string.str_transfer_spot_to_mixin_success)
                        }
                    findViewById<TextView>(R.id.doneTv).setTextColor(activeColor)
                }
                MixinStatus.FAILED -> {
                    findViewById<LinearLayout>(R.id.progressDot2Layout).setDotsColor(inActiveColor)
                    findViewById<ImageView>(R.id.doneIv).setImageResource(R.drawable.ic_failed_circle_red)
                    findViewById<TextView>(R.id.doneTv).text =
                        getString(R.string.asset_detail_transfer_fail)
                    findViewById<TextView>(R.id.doneTv).setTextColor(Color.parseColor("#FE6262"))
                }
            }
        }
    }

    /**
     * Finishes without calling setResult, so the caller gets the platform default result, unlike
     * Done.
     */
    private fun onBackClick(view: View) {
        finish()
    }

    private fun onDoneClick(view: View) {
        // RESULT_OK is set only here, which lets the caller tell Done apart from back.
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun onAccountsClick(view: View?) {
        // Leaves this screen open and opens the Mixin accounts detail web page through toH5Url, so
        // the poll stops only once this activity pauses.
        ActivityLauncher.openUrl(this, toH5Url("accounts/detail?type=mixin"))
    }
}
