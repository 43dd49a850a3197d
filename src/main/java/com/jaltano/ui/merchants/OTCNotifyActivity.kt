/*
 * Lets a merchant switch order notifications and a contact phone number on or off, starting from
 * the IOTCSummerData passed as the merchant_info extra. onCreate fills the switches and phone
 * fields from that data before it attaches any listeners, so the initial state sends no requests.
 * Switch changes and the save button go through orderNotifySwitch and callMerchantSwitch. Each of
 * these wraps one API call in a Single, shows the loading dialog and reports failures through
 * ErrorHandler. countryCode is shared by the stored phone, the country picker result and the
 * request body.
 */
package com.jaltano.ui.merchants

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.otc.IOTCSummerData
import com.jaltano.otc.MerchantPhone
import com.jaltano.ui.account.NationCodeActivity
import io.reactivex.Single
import app.res.AppConfig2
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.addTextChangedCallback
import app.util.attachLoading
import app.util.emitSuccessIfActive
import app.util.getSerializableExtraCompat
import app.util.getStringExtraOrEmpty
import app.util.getTextString
import app.util.overrideTransition
import app.util.registerActivityResult
import app.util.setGone
import app.util.setVisible
import app.util.toObservableIo

@SuppressLint("SetTextI18n")
class OTCNotifyActivity : BaseActivity() {
    /**
     * Used until the stored phone or the country picker replaces it.
     */
    private var countryCode = "+86"
    private lateinit var info: IOTCSummerData
    private val loadingDialog by lazy { LoadingDialog(this) }

    private val nationCodeLauncher = registerActivityResult {
        if (it.resultCode != Activity.RESULT_OK) return@registerActivityResult
        val data = it.data ?: return@registerActivityResult
        // A blank or missing code is ignored. A code such as 44 becomes +44, and the save button
        // is then re-checked against the new full number.
        val nationCode = getStringExtraOrEmpty(data, "nationCode")?.takeUnless { code -> code.isBlank() }
        if (nationCode != null) {
            countryCode = "+$nationCode"
            findViewById<TextView>(ViewIds.nationCodeTV).text = countryCode
            updateSaveState()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(bigone.api.R.layout.activity_otc_notify)
        val intentInfo = getSerializableExtraCompat(intent,"merchant_info", IOTCSummerData::class.java)

        // Without merchant data the screen cannot be filled, so it shows a retry toast and closes
        // before any view setup.
        if (intentInfo == null) {
            Toast.makeText(
                this,
                bigone.api.R.string.common_try_again,
                Toast.LENGTH_SHORT
            ).show()
            finish()
            return
        }
        info = intentInfo

        findViewById<ImageView>(ViewIds.backIV).setOnClickListener {
            finish()
        }
        // Set before the listener is attached at the notify switch below, so restoring the saved
        // state does not call orderNotifySwitch.
        findViewById<SwitchCompat>(ViewIds.notifySwitch).isChecked = info.isNotice == 1
        // The stored phone is expected as code-number, for example +86-13800000000. Only when
        // splitting on "-" gives exactly two parts are the contact switch, code and number filled
        // and the input shown. Otherwise the contact switch keeps its layout state.
        if (info.phone?.split("-")?.toTypedArray().takeIf { it?.size == 2 } != null) {
            findViewById<SwitchCompat>(ViewIds.contactSwitch).isChecked = info.isContact == 1
            countryCode = info.phone!!.split("-")[0]
            findViewById<TextView>(ViewIds.nationCodeTV).text = countryCode
            info.phone?.split("-")?.toTypedArray()?.get(1)?.let {
                findViewById<EditText>(ViewIds.inputNumET).setText(it)
            }
            setVisible(findViewById<LinearLayout>(ViewIds.inputNumLayout))
        }
        findViewById<SwitchCompat>(ViewIds.notifySwitch).setOnCheckedChangeListener { _, isChecked ->
            orderNotifySwitch(isChecked)
        }

        findViewById<SwitchCompat>(ViewIds.contactSwitch).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                setVisible(findViewById<LinearLayout>(ViewIds.inputNumLayout))
            } else {
                setGone(findViewById<LinearLayout>(ViewIds.inputNumLayout))
            }
            // Turning contact on sends a request only when a phone is already stored. Otherwise
            // the user must enter a number and press save. Turning it off always sends a request
            // with no phone.
            if (isChecked) {
                if (info.phone?.takeIf { !it.isBlank() } != null) {
                    callMerchantSwitch(true)
                }
            } else {
                callMerchantSwitch(false)
            }
        }

        findViewById<TextView>(ViewIds.nationCodeTV).setOnClickListener {
            nationCodeLauncher.launch(
                Intent(this, NationCodeActivity::class.java)
                .putExtra("CountryListType", "phone")
                .putExtra("showForbiddenCountries", true)
            )
            overrideTransition(this, bigone.api.R.anim.push_in_from_right, 0)
        }
        findViewById<EditText>(ViewIds.inputNumET).addTextChangedCallback{
            updateSaveState()
        }
        findViewById<TextView>(ViewIds.saveTV).setOnClickListener {
            callMerchantSwitch(true)
        }
    }

    /**
     * Save is enabled only for input that passes AppUtils.isDigits, has at least six characters
     * and differs from the stored phone. With +86 and 123456 the candidate is +86-123456, and if
     * info.phone already equals that, the button stays disabled.
     */
    private fun updateSaveState() {
        val input = getTextString(findViewById<EditText>(ViewIds.inputNumET))
        val fullPhone = countryCode + "-" + input
        findViewById<TextView>(ViewIds.saveTV).isEnabled =
            AppUtils.isDigits(input) && input.length >= 6 && fullPhone != info.phone
    }

    /**
     * 修改开启联系商家
     */
    private fun callMerchantSwitch(isSwitch: Boolean) {
        val single = Single.create{
            // The phone is read from countryCode and the input field when the Single runs.
            // Disabling sends null instead.
            val merchantPhone = if(isSwitch) MerchantPhone("$countryCode-${getTextString(findViewById<EditText>(ViewIds.inputNumET))}") else null
            AppConfig2.getApi().callMerchantSwitch(isSwitch, merchantPhone)
            // Single.create routes an exception thrown by the API call to the error callback, so a
            // failed call reaches ErrorHandler and never emits success.
            emitSuccessIfActive(it, Unit)
        }
        addDisposable(
            toObservableIo(single).attachLoading(loadingDialog)
                .subscribe({
                    toastSuccess(bigone.api.R.string.str_save_suc)
                }, { t: Throwable? ->
                    ErrorHandler.showError(t, this)
                })
        )
    }

    /**
     * 开启各种提醒
     */
    private fun orderNotifySwitch(isSwitch: Boolean) {
        val single = Single.create{
            AppConfig2.getApi().orderNotifySwitch(isSwitch)
            emitSuccessIfActive(it, Unit)
        }
        // Unlike callMerchantSwitch, a successful call shows no toast here.
        addDisposable(
            toObservableIo(single).attachLoading(loadingDialog)
                .subscribe({
                }, { t: Throwable? ->
                    ErrorHandler.showError(t, this)
                })
        )
    }
}
