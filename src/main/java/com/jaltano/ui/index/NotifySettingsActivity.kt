/*
 * Shows a screen with two switches for the stored SMS alert and trade settings, keeping the last
 * stored values in two fields. On start it loads the settings off the main thread, copies them
 * into the fields and onto the switches, and reveals the switches once loading ends. Each toggle
 * sends both switch states to the data manager. After a successful save the fields take the new
 * switch states; after a failure the switches are set back to the fields.
 */
package com.jaltano.ui.index

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.widget.SwitchCompat
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.emitSuccessIfActive
import app.util.setVisible
import app.util.toObservableIo
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.SMSSettings
import io.reactivex.Single

class NotifySettingsActivity : BaseActivity() {

    /**
     * Created on first use and shared by load and save, so only one dialog instance is shown and
     * dismissed.
     */
    private val loadingDialog by lazy { LoadingDialog(this) }

    /**
     * Last values known to be stored; saveSettings compares the switches against these to decide
     * whether anything changed.
     */
    private var alertEnabled = true
    private var tradeEnabled = true
    /** while the switches are set to the stored values, their change listeners save nothing */
    private var applying = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notify_settings)
        findViewById<ImageView>(ViewIds.backButton).setOnClickListener { finish() }
        findViewById<SwitchCompat>(ViewIds.alertSwitch).setOnCheckedChangeListener { _, _ -> saveSettings() }
        findViewById<SwitchCompat>(ViewIds.tradeSwitch).setOnCheckedChangeListener { _, _ -> saveSettings() }
        loadSettings()
    }

    private fun loadSettings() {
        // If getSmsSettings returns null, Unit is emitted, so the defaults stay in place.
        addDisposable(
            Single.create<Any> { emitter ->
                emitter.emitSuccessIfActive(AppUtils.dataManager.getSmsSettings() ?: Unit)
            }
                .toObservableIo()
                .doOnSubscribe { loadingDialog.showWithTask(it) }
                .doFinally {
                    loadingDialog.dismiss()
                    // reveal the switches 300ms after loading ends
                    findViewById<SwitchCompat>(ViewIds.alertSwitch).postDelayed({
                        showSwitches()
                    }, 300L)
                }.subscribe({ result ->
                    val settings = result as? SMSSettings ?: return@subscribe
                    alertEnabled = settings.alertOn
                    tradeEnabled = settings.tradeOn
                    applySwitchStates()
                }, {
                    ErrorHandler.showError(it, this)
                })
        )
    }

    private fun saveSettings() {
        // Skips the save when both switches already match the stored values, for example when the
        // switches are reapplied after a successful save.
        if (findViewById<SwitchCompat>(ViewIds.alertSwitch).isChecked == alertEnabled && findViewById<SwitchCompat>(ViewIds.tradeSwitch).isChecked == tradeEnabled) return
        if (applying) return
        addDisposable(
            Single.create<Any> { emitter ->
                AppUtils.dataManager.updateSmsSettings(
                    findViewById<SwitchCompat>(ViewIds.alertSwitch).isChecked,
                    findViewById<SwitchCompat>(ViewIds.tradeSwitch).isChecked
                ).apply { emitter.emitSuccessIfActive(Unit) }
            }
                .toObservableIo()
                .doOnSubscribe { loadingDialog.showWithTask(it) }
                .doFinally {
                    loadingDialog.dismiss()
                    applySwitchStates()
                }
                .subscribe({
                    captureSwitchStates()
                }, {
                    ErrorHandler.showError(it, this)
                })
        )
    }

    private fun applySwitchStates() {
        // Setting isChecked fires the change listeners synchronously, so the flag must stay set
        // across both assignments.
        applying = true
        findViewById<SwitchCompat>(ViewIds.alertSwitch).isChecked = alertEnabled
        findViewById<SwitchCompat>(ViewIds.tradeSwitch).isChecked = tradeEnabled
        applying = false
    }

    private fun captureSwitchStates() {
        alertEnabled = findViewById<SwitchCompat>(ViewIds.alertSwitch).isChecked
        tradeEnabled = findViewById<SwitchCompat>(ViewIds.tradeSwitch).isChecked
    }

    private fun showSwitches() {
        findViewById<SwitchCompat>(ViewIds.alertSwitch).setVisible()
        findViewById<SwitchCompat>(ViewIds.tradeSwitch).setVisible()
    }
}
