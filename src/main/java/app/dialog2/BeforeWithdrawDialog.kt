/*
 * Gates a withdrawal behind account setup: shown as a bottom sheet, it offers phone or
 * authenticator binding until a security binding exists, then an asset PIN step, and finishes once
 * both are in place. Bind events arrive over the event bus, which is registered in onCreate and
 * unregistered from the dismiss listener. Phone and authenticator events trigger a customer
 * profile refetch, and when it emits, updateStatusViews re-reads the AppUtils flags and switches
 * the layout. An asset PIN event ends the flow directly.
 */
package app.dialog2

import org.jetbrains.anko.textResource
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.app.BindAssetPinEvent
import com.jaltano.app.BindGAEvent
import com.jaltano.app.BindPhoneEvent
import com.jaltano.ui.wallet.AssetPinResultActivity
import org.greenrobot.eventbus.Subscribe
import bigone.api.R.id as ViewIds
import app.api.OtcAccountHelper
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.ViewUtils
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Bottom dialog that asks for a security binding and then an asset PIN before withdrawing. It
 * closes itself once both exist, and then runs [onSetupDone].
 */
class BeforeWithdrawDialog(act: BaseActivity, private val onSetupDone: (() -> Unit)? = null) : Dialog(act, R.style.PXNFormDialogTheme) {

    private val activity: BaseActivity = act
    /**
     * Set from bind events so the PIN step can say which binding was just completed; both flags
     * only ever turn true.
     */
    private var gaBound = false
    private var phoneBound = false

    private fun onCloseClick(dialog: BeforeWithdrawDialog, v: View) {
        dialog.dismiss()
    }

    private fun onPhoneBindClick(dialog: BeforeWithdrawDialog, v: View) {
        OtcAccountHelper.ensureBindMobile(dialog.activity)
    }

    private fun onGaBindClick(dialog: BeforeWithdrawDialog, v: View) {
        OtcAccountHelper.ensureOtcSetupCallback(dialog.activity)
    }

    private fun onAssetPinClick(dialog: BeforeWithdrawDialog, v: View) {
        OtcAccountHelper.ensureAssetPinSet(dialog.activity)
    }

    private fun openHelpArticle(dialog: BeforeWithdrawDialog, v: View) {
        ActivityLauncher.openUrl(
            dialog.activity,
            ViewUtils.localizeZendeskUrlLang("https://support.example/hc/zh-cn/articles/14685899600921")
        )
    }

    private fun onDialogDismiss(dialog: BeforeWithdrawDialog, di: DialogInterface) {
        AppUtils.unregisterEventBus(dialog)
    }

    /**
     * Refetches the profile so the AppUtils binding flags reflect the new binding, then redraws
     * when it emits; the subscription is handed to the activity's disposables.
     */
    private fun subscribeCustomer() {
        activity.addDisposable(OtcAccountHelper.fetchCustomerProfile().subscribe { updateStatusViews() })
    }

    private fun updateStatusViews() {
        // Nothing left to set up once both the security binding and the asset PIN exist
        if (AppUtils.hasAssetPin && AppUtils.hasSecurityBinding) {
            // During onCreate the dialog is not yet showing, so the dismiss is posted to the decor
            // view to run after show completes, by which time the listener that unregisters the
            // event bus is attached.
            if (isShowing) dismiss() else window?.decorView?.post { dismiss() }
            onSetupDone?.invoke()
        } else if (!AppUtils.hasSecurityBinding) {
            findViewById<TextView>(ViewIds.wdTitle).textResource = R.string.withdraw_sec_all
            ViewUtils.setVisible(findViewById<FrameLayout>(ViewIds.phone_container))
            ViewUtils.setVisible(findViewById<FrameLayout>(ViewIds.ga_container))
            ViewUtils.setGone(findViewById<FrameLayout>(ViewIds.pin_container))
        } else {
            // Phone wins when both events arrived; with neither flag set, as when the binding
            // existed before the dialog opened, the plain PIN prompt is shown.
            val resId = if (phoneBound) {
                R.string.withdraw_sec_phone_done
            } else if (gaBound) {
                R.string.withdraw_sec_ga_done
            } else {
                R.string.withdraw_sec_pin
            }
            findViewById<TextView>(ViewIds.wdTitle).textResource = resId
            ViewUtils.setGone(findViewById<FrameLayout>(ViewIds.phone_container))
            ViewUtils.setGone(findViewById<FrameLayout>(ViewIds.ga_container))
            ViewUtils.setVisible(findViewById<FrameLayout>(ViewIds.pin_container))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_before_withdraw)
        AppUtils.registerEventBus(this)
        window?.let { ViewUtils.setBottomWindow(it) }
        // Runs before the click listeners are attached; if setup is already complete, this
        // schedules the dismissal and fires onSetupDone right away.
        updateStatusViews()
        
        findViewById<TextView>(ViewIds.wdClose).setOnClickListener { onCloseClick(this, it) }
        findViewById<TextView>(ViewIds.phone_bind).setOnClickListener { onPhoneBindClick(this, it) }
        findViewById<TextView>(ViewIds.ga_bind).setOnClickListener { onGaBindClick(this, it) }
        findViewById<TextView>(ViewIds.pin_bind).setOnClickListener { onAssetPinClick(this, it) }
        findViewById<TextView>(ViewIds.wdHelp).setOnClickListener { openHelpArticle(this, it) }
        setOnDismissListener { di -> onDialogDismiss(this, di) }
    }

    @Subscribe
    fun onEvent(event: Any?) {
        if (event is BindPhoneEvent) {
            phoneBound = true
        } else if (event is BindGAEvent) {
            gaBound = true
        } else if (event is BindAssetPinEvent) {
            // A set PIN completes the flow without a refetch: the result screen opens, the dialog
            // closes and onSetupDone runs, skipping the flag check below.
            AnkoInternals.internalStartActivity(activity, AssetPinResultActivity::class.java, arrayOf())
            dismiss()
            onSetupDone?.invoke()
            return
        }
        // Reached for phone, authenticator and any other event type; once either flag is set, each
        // such event triggers another refetch.
        if (phoneBound || gaBound) {
            subscribeCustomer()
        }
    }
}
