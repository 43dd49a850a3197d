/*
 * Shows and changes device authorization: a switch turns it on or off, one entry opens the
 * authorized-device list, and another opens a PIN-protected login history. The state comes first
 * from an intent extra and is reloaded by loadDeviceCtrl on every resume. bindState pushes each
 * result into the views. Each programmatic switch change is wrapped in updatingSwitch so the
 * switch listener does not start the enable or disable flow again.
 */
package com.jaltano.ui.account

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.api.NoPinTipDialog
import app.api.OtcAccountHelper
import app.dialog2.DeviceAuthDialog
import app.dialog2.TradePinDialog
import app.res.HttpException
import bigone.api.R.id as ViewIds
import app.shell.SessionExpiryHandler
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.PinErrorHandler
import app.util.applyIoSchedulers
import app.util.emitSuccessIfActive
import app.util.toObservableIo
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.Device
import com.jaltano.model.DeviceCtrlMD
import io.reactivex.Single
import org.jetbrains.anko.internals.AnkoInternals
import java.net.URLEncoder

class DeviceCtrlActivity : BaseActivity() {
    private var deviceCtrl: DeviceCtrlMD? = null
    private val loadingDialogLazy: LoadingDialog by lazy { LoadingDialog(this) }

    // Set while the switch is updated from loaded data, so its listener ignores the change
    private var updatingSwitch = false

    /**
     * Runs on an IO scheduler with the loading dialog shown. On success it opens
     * DeviceListActivity in history mode and closes the PIN dialog.
     */
    private fun queryDevicesByPin(pin: String, dialog: TradePinDialog) {
        val source = Single.create<List<Device>> { em ->
            val s = URLEncoder.encode(pin, "UTF-8")
            emitSuccessIfActive(em, AppUtils.dataManager.getLoginDevices(s))
        }
        addDisposable(source.toObservableIo().doOnSubscribe { loadingDialogLazy.showWithTask(it) }.doFinally { loadingDialogLazy.dismiss() }
            .subscribe({
                AnkoInternals.internalStartActivity(this, DeviceListActivity::class.java, arrayOf("isHistory" to true, "list" to it))
                dialog.dismiss()
            }, {
                // Errors are checked in order: session expiry first, then PinErrorHandler for HTTP
                // errors. Only when neither handles the error is a generic error shown and the
                // input cleared, which leaves the PIN dialog open for another attempt.
                if (!SessionExpiryHandler.handleAuthError(it)) {
                    if (it !is HttpException || !PinErrorHandler.handleError(this, it, dialog)) {
                        ErrorHandler.handleError(it, this, "")
                        dialog.clearInput()
                    }
                }
            }))
    }

    private fun showLoginHistoryPinDialog() {
        // The entered PIN passes through OtcAccountHelper.encryptData before the query runs.
        TradePinDialog(this, TradePinDialog.PinMode.LOGIN_HISTORY, { pin, dialog ->
            queryDevicesByPin(OtcAccountHelper.encryptData(pin), dialog)
        }).show()
    }

    /**
     * Enabling requires the customer profile to load first. If that fails, the switch is set back
     * to off inside the updatingSwitch guard, so the listener does not treat the change as a
     * disable request.
     */
    private fun enableAuth() {
        addDisposable(OtcAccountHelper.fetchCustomerProfile().applyIoSchedulers().doOnSubscribe { loadingDialogLazy.showWithTask(it) }.doFinally { loadingDialogLazy.dismiss() }
            .subscribe({ DeviceAuthDialog(this, true, { loadDeviceCtrl(it) }).show() }, {
                ErrorHandler.showError(it, this)
                updatingSwitch = true
                findViewById<SwitchCompat>(ViewIds.authSwitch).isChecked = false
                updatingSwitch = false
            }))
    }

    private fun showDisableAuthDialog() {
        DeviceAuthDialog(this, false, { loadDeviceCtrl(it) }).show()
    }

    private fun bindState(md: DeviceCtrlMD) {
        updatingSwitch = true
        findViewById<SwitchCompat>(ViewIds.authSwitch).isChecked = md.auth
        updatingSwitch = false
        // The listener is replaced on each bind, so the device list opens with the most recently
        // loaded devices and auth flag.
        findViewById<TextView>(ViewIds.deviceListEntry).setOnClickListener {
            AnkoInternals.internalStartActivity(this, DeviceListActivity::class.java, arrayOf("isHistory" to false, "list" to md.devices, "authOn" to md.auth))
        }
    }

    /**
     * showLoading only decides whether the loading dialog appears. The auth dialogs pass their
     * Boolean here, while onResume passes false for a silent refresh.
     */
    private fun loadDeviceCtrl(showLoading: Boolean) {
        addDisposable(OtcAccountHelper.fetchDeviceCtrl().doOnSubscribe({
            if (showLoading) {
                loadingDialogLazy.showWithTask(it)
            }
        }).doFinally { loadingDialogLazy.dismiss() }
            .subscribe({
                deviceCtrl = it
                bindState(it)
            }, { ErrorHandler.showError(it, this) }))
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(bigone.api.R.layout.activity_device_ctrl)

        findViewById<ImageView>(ViewIds.backButton).setOnClickListener { finish() }

        // If the intent carries state, it fills the views at once; onResume then reloads it
        // through fetchDeviceCtrl.
        deviceCtrl = intent.getSerializableExtra("device_control") as? DeviceCtrlMD
        deviceCtrl?.let { bindState(it) }

        findViewById<TextView>(ViewIds.loginHistoryEntry).setOnClickListener {
            // Without an asset PIN, a tip dialog is shown instead of the PIN prompt.
            if (!AppUtils.hasAssetPin) {
                NoPinTipDialog(this).show()
                return@setOnClickListener
            }
            showLoginHistoryPinDialog()
        }

        findViewById<SwitchCompat>(ViewIds.authSwitch).setOnCheckedChangeListener { _, checked ->
            if (updatingSwitch) return@setOnCheckedChangeListener
            if (checked) enableAuth() else showDisableAuthDialog()
        }
    }

    override fun onResume() {
        super.onResume()
        loadDeviceCtrl(false)
    }
}
