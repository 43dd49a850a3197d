/*
 * Shows the login request passed in from ScanActivity and sends the user's confirm or reject
 * choice for its guid. onCreate reads the GuidStatus extra, fills in the location and account, and
 * colours them red for unusual requests. onClick routes the two buttons to scanOnClick, which runs
 * sendDecision through an Rx chain with a loading dialog. Success, or any failure of a reject,
 * posts ScanFinishEvent and closes the screen; ScanActivity finishes when it receives that event.
 * A failed confirm with code 40403 switches the screen to a re-scan state, in which the grant
 * button only closes it.
 */
package com.jaltano.ui.account

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.account.biz.LoginUser
import com.jaltano.activity.BaseActivity
import com.jaltano.app.ScanFinishEvent
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.GuidStatus
import io.reactivex.Single
import io.reactivex.SingleEmitter
import app.util.TextViewUtils
import app.res.HttpException
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.attachLoading
import app.util.emitSuccessIfActive
import app.util.isGone
import app.util.setGone
import app.util.toObservableIo

class ScanResultActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set once in onCreate. sendDecision reads its guid, which ScanActivity filled in before
     * starting this screen.
     */
    private lateinit var status: GuidStatus
    private val loadingDialog: LoadingDialog by lazy {
        LoadingDialog(this)
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_scan_result)

        findViewById<ImageView>(ViewIds.scan_result_back).setOnClickListener {
            closeOnClick(it)
        }

        // A missing extra, or one of another type, shows a retry toast and returns before any view
        // or listener is set up, so nothing below reads an uninitialised status.
        status = intent.getSerializableExtra(EXTRA_RESULT) as? GuidStatus ?: run {
            Toast.makeText(this, R.string.common_try_again, Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        findViewById<TextView>(ViewIds.scan_ip).text = "${status.ipLocation} ${status.ipAddress}"
        findViewById<TextView>(ViewIds.scan_account).text = LoginUser.getInstance().getUsername()

        // Unusual requests show both the account line and the IP line in the theme's red.
        if (status.isUnusual) {
            val abnormalColor = AppUtils.resolveThemeAttr(this, R.attr.b1_red)
            findViewById<TextView>(ViewIds.scan_account).setTextColor(abnormalColor)
            findViewById<TextView>(ViewIds.scan_ip).setTextColor(abnormalColor)
        }

        findViewById<DittoTextView>(ViewIds.scan_decline).setOnClickListener(this)
        findViewById<DittoTextView>(ViewIds.scan_grant).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Ignores taps that come too soon after an earlier one, keyed by this class name, so one
        // decision is not sent twice.
        if (AppUtils.isFastClick(javaClass.simpleName)) return
        when (v) {
            findViewById<DittoTextView>(ViewIds.scan_decline) -> scanOnClick(false)
            findViewById<DittoTextView>(ViewIds.scan_grant) -> {
                // The decline button is hidden only after a 40403 failure. From then on the grant
                // button reads as re-scan and simply closes this screen.
                if (findViewById<DittoTextView>(ViewIds.scan_decline).isGone) {
                    finish()
                } else scanOnClick(true)
            }
        }
    }

    private fun scanOnClick(accept: Boolean) {
        val login = Single.create<Unit> { emitter -> sendDecision(emitter, accept) }
            .toObservableIo()
            .attachLoading(loadingDialog = loadingDialog)
            .subscribe(::onDecisionDone, { error ->
                if (!accept) {
                    // A failed reject is not reported; the flow ends exactly as it does on
                    // success.
                    AppUtils.postEvent(ScanFinishEvent())
                    finish()
                } else when (error) {
                    is HttpException -> {
                        toastError(when (error.errorCode) {
                            40024 -> R.string.scan_error_state
                            40403 -> R.string.scan_error_time_out
                            else -> R.string.scan_error_wrong
                        })
                        // Only this code also hides the decline button and relabels the grant
                        // button and the tip, putting the screen into the re-scan state that
                        // onClick checks for.
                        if (error.errorCode == 40403) {
                            findViewById<DittoTextView>(ViewIds.scan_decline).setGone()
                            TextViewUtils.setTextResId(findViewById<DittoTextView>(ViewIds.scan_grant), R.string.scan_re_scan)
                            TextViewUtils.setTextResId(findViewById<TextView>(ViewIds.scan_error_tip), R.string.scan_error_time_out)
                        }

                    }
                    else -> {
                        when (error) {
                            else -> if (error.message != null) toastError(error.message!!)
                        }
                    }
                }
            })
        addDisposable(login)
    }

    /**
     * Shared by confirm and reject successes. It posts the finish event so ScanActivity can close
     * as well, then closes this screen.
     */
    private fun onDecisionDone(result: Unit) {
        AppUtils.postEvent(ScanFinishEvent())
        finish()
    }

    private fun sendDecision(emitter: SingleEmitter<Unit>, accept: Boolean) {
        val service = AppUtils.dataManager
        // If this call throws, Single.create turns the exception into an error, which reaches
        // scanOnClick's error branch. Otherwise success is emitted with no payload.
        service.authorizeGuid(status.guid, if (accept) "confirm" else "reject")
        emitter.emitSuccessIfActive(Unit)
    }

    private fun closeOnClick(v: View) = finish()

    companion object {
        // Must match the "scan_result" key that ScanActivity uses when it starts this activity.
        private const val EXTRA_RESULT = "scan_result"
    }
}
