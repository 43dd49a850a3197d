/*
 * Runs the asset PIN settings screen, with buttons to go back, change the PIN, open PIN info and
 * pick how often the PIN is asked for (disabled, every two hours or every time). The chosen
 * interval is shown by hiding all three check marks and showing one. It is drawn first from the
 * cached customer, then refreshed from the server profile on every resume. Picking a new interval
 * asks for the PIN in a dialog, sends it encrypted with the interval, then redraws and reloads.
 * The companion entry starts the forgotten-PIN flow, which first sends users without an email to
 * bind one.
 */
package com.jaltano.ui.account

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.api.OtcAccountHelper
import bigone.api.R.id as ViewIds
import app.shell.SessionExpiryHandler
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.DialogUtils
import app.util.ErrorHandler
import app.util.applyIoSchedulers
import app.util.attachLoading
import app.util.emitSuccessIfActive
import app.util.setGone
import app.util.setVisible
import app.util.toH5Url
import app.util.toObservableIo
import app.dialog2.TradePinDialog
import app.res.HttpException
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.CreateSendVerificationCodeInput
import com.jaltano.model.Customer
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.internals.AnkoInternals

class AssetPinInfoActivity : BaseActivity() {
    /**
     * Holds the latest profile fetch so that loadPinInterval can skip starting a second one while
     * the first is still running.
     */
    private var disposable: Disposable? = null

    companion object {
        /**
         * Java callers see this as start; nothing happens at all when no customer is cached in
         * AppUtils.customer2.
         */
        @JvmName("start")
        fun startForgetPinFlow(activity: BaseActivity) {

            AppUtils.customer2?.let { customer ->
                if (customer.email.isNullOrBlank()) {
                    // A blank or null email shows a confirm dialog. Confirming fetches the
                    // bind_email two-factor types and opens BindEmailPhoneActivity with them,
                    // while the cancel button has no listener.
                    DialogUtils.showConfirmDialog(
                            activity,
                            AppUtils.getStringRes(R.string.hint_str),
                            AppUtils.getStringRes(R.string.you_should_bind_email_first), AppUtils.getStringRes(R.string.bind_right_now_str),
                            View.OnClickListener {
                                // The subscription is registered on the calling activity, so it is
                                // tied to that activity's lifetime and not to this screen's.
                                activity.addDisposable(
                                    OtcAccountHelper.fetchTwoFactorTypes(CreateSendVerificationCodeInput.Type.bind_email)
                                        .applyIoSchedulers()
                                        .attachLoading(LoadingDialog(activity))
                                        .subscribe(
                                            { types ->
                                                AnkoInternals.internalStartActivity(activity, BindEmailPhoneActivity::class.java, arrayOf<Pair<String, Any?>>(
                                                    "two_factor" to types,
                                                    "type" to BindEmailPhoneActivity.BindType.EMAIL
                                                ))
                                            },
                                            { t ->
                                                ErrorHandler.showError(t, activity)
                                            }
                                        )
                                )
                            },
                            AppUtils.getStringRes(R.string.str_cancel),
                            null
                    )
                } else {
                    // With an email present, the forgot-PIN page is opened as a web URL instead.
                    ActivityLauncher.openUrl(activity, "me/forget_pin".toH5Url())
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_asset_pin_info)

        findViewById<ImageView>(ViewIds.backView).setOnClickListener{
            finish()
        }

        findViewById<TextView>(ViewIds.modifyPinView).setOnClickListener {
            // The modify_pin two-factor types must be loaded before AssetPinActivity starts,
            // because they are passed to it together with is_update set to true.
            addDisposable(
                OtcAccountHelper.fetchTwoFactorTypes(CreateSendVerificationCodeInput.Type.modify_pin)
                    .applyIoSchedulers()
                    .attachLoading(LoadingDialog(this))
                    .subscribe(
                        { types ->
                            // 112 is the request code for AssetPinActivity
                            AnkoInternals.internalStartActivityForResult(this, AssetPinActivity::class.java, 112, arrayOf<Pair<String, Any?>>("two_factor" to types, "is_update" to true))
                        },
                        { t ->
                            ErrorHandler.showError(t, this@AssetPinInfoActivity)
                        }
                    )
            )


        }

        findViewById<TextView>(ViewIds.assetPinInfoView).setOnClickListener {
            ActivityLauncher.openAssetPinInfo(this)
        }

        // Each row requests its own interval, and changePinInterval ignores a tap on the interval
        // that is already active.
        findViewById<FrameLayout>(ViewIds.assetPinDisableView).setOnClickListener {
            changePinInterval(Customer.PinInterval.DISABLED)
        }
        findViewById<FrameLayout>(ViewIds.assetPinTwoHoursView).setOnClickListener {
            changePinInterval(Customer.PinInterval.TWO_HOURS)
        }
        findViewById<FrameLayout>(ViewIds.assetPinEveryTimeView).setOnClickListener {
            changePinInterval(Customer.PinInterval.ALWAYS)
        }

        // This gives an immediate render before the network answers, with TWO_HOURS used when
        // there is no cached customer or interval.
        val interval = AppUtils.customer2?.pinInterval ?: Customer.PinInterval.TWO_HOURS
        showPinInterval(interval)
    }

    override fun onResume() {
        super.onResume()

        // Because onResume follows onCreate, the server value replaces the cached one each time
        // the screen comes to the foreground, including after returning from AssetPinActivity.
        loadPinInterval()
    }

    private fun changePinInterval(interval: Customer.PinInterval) {
        val customer = AppUtils.customer2

        // With no cached customer, null differs from any interval, so the PIN dialog still opens.
        if (customer?.pinInterval != interval) {
            TradePinDialog(this, TradePinDialog.PinMode.SETTING_PIN) { pin, _ ->
                addDisposable(
                    Single.create<Any> {
                        // This call runs inside Single.create, so an exception it throws reaches
                        // the error handler below. The emitted empty string only signals success
                        // and is never read.
                        AppUtils.dataManager.updatePinInterval(interval, OtcAccountHelper.encryptData(pin))

                        it.emitSuccessIfActive("")
                    }.toObservableIo().attachLoading(LoadingDialog(this)).subscribe(
                        {
                                result ->
                            showPinInterval(interval)
                            // The check mark moves at once, and the reload then syncs with the
                            // server. If a profile fetch is still running, the reload is skipped.
                            loadPinInterval()
                        },
                        {errorHandler ->
                            if (!SessionExpiryHandler.handleAuthError(errorHandler)) {
                                // Auth errors go to SessionExpiryHandler first. Anything else that
                                // is not an HttpException has a null code and falls through to the
                                // generic handler. For example, code 40104 shows the incorrect-PIN
                                // toast.
                                when ((errorHandler as? HttpException)?.errorCode) {
                                    40104 -> toastError(R.string.account_asset_pin_incorrect)
                                    40355 -> toastError(R.string.asset_pin_has_freezing_with_2_hours)
                                    else -> ErrorHandler.handleError(errorHandler, this, null)
                                }
                            }
                        }
                    )
                )
            }.show()
        }
    }

    private fun loadPinInterval() {
        // Returns early only while a fetch is in flight. A finished or disposed one lets a new
        // request start.
        if (disposable != null && !disposable!!.isDisposed()) {
            return
        }

        // A successful profile load only redraws the check marks, and its error is shown to the
        // user.
        disposable = OtcAccountHelper.fetchCustomerProfile().subscribe({
                customer ->
            showPinInterval(customer.pinInterval)
        }, { ErrorHandler.showError(it, this) }).also {
            addDisposable(it)
        }
    }

    /**
     * Resetting all three first leaves exactly one check visible. Any interval outside the three
     * handled values leaves none visible.
     */
    private fun showPinInterval(interval: Customer.PinInterval) {
        findViewById<ImageView>(ViewIds.assetPinDisableCheckView).setGone()
        findViewById<ImageView>(ViewIds.assetPinTwoHoursCheckView).setGone()
        findViewById<ImageView>(ViewIds.assetPinEveryTimeCheckView).setGone()

        when (interval) {
            Customer.PinInterval.DISABLED -> findViewById<ImageView>(ViewIds.assetPinDisableCheckView).setVisible()
            Customer.PinInterval.ALWAYS -> findViewById<ImageView>(ViewIds.assetPinEveryTimeCheckView).setVisible()
            Customer.PinInterval.TWO_HOURS -> findViewById<ImageView>(ViewIds.assetPinTwoHoursCheckView).setVisible()
            else -> {}
        }
    }
}
