/*
 * Collects a six-digit PIN in a full-width dialog anchored to the bottom of the window, with its
 * layout adjusted by PinMode. SETTING_PIN swaps the subtitle, hides the bottom actions and closes
 * the dialog once the PIN is complete. LOGIN_HISTORY swaps the subtitle and hides the interval
 * link, while TRADE keeps the default layout. Each completed PIN is passed to the callback
 * together with the dialog, so the caller can dismiss it or call clearInput. Half a second after
 * creation a tap on the pin layout is simulated to focus the field and open the keyboard;
 * dismissing the dialog hides the keyboard.
 */
package app.dialog2

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import bigone.api.R
import com.jaltano.activity.BaseActivity as AbsActivity
import com.jaltano.ui.account.AssetPinInfoActivity
import app.util.ActivityNavigator
import kotlinx.android.synthetic.main.dialog_trade_pin.*
import app.util.hideSoftKeyboard
import app.util.ActivityLauncher
import app.util.setGone
import app.util.AppUtils.showSoftKeyboard
import app.util.setTextRes

class TradePinDialog(
    private val mContext: Context,
    private val mMode: PinMode,
    private val callback: ((String, TradePinDialog) -> Unit)?,
) :
    Dialog(mContext, R.style.PXNFormDialogTheme) {
    enum class PinMode {
        SETTING_PIN,
        TRADE,
        LOGIN_HISTORY
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_trade_pin)
        // Touching outside the dialog does not close it, so the PIN entry is left only by the back
        // key, a link, or an explicit dismiss.
        setCanceledOnTouchOutside(false)

        window?.apply {
            setGravity(Gravity.BOTTOM)
            attributes = attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }

        tradePin.setOnTextChanged {
            onPinEntered(it)
        }
        layoutPin.setOnClickListener {
            onPinFieldClick(it)
        }
        textSettings.setOnClickListener {
            onSettingsClick(it)
        }
        pinIntervalTv.setOnClickListener {
            onPinInfoClick(it)
        }
        setOnDismissListener {
            onDismissed(it)
        }
        // Opens the keyboard on the pin field once the dialog is shown
        layoutPin.postDelayed({
            triggerLayoutClick()
        }, 500)
        applyMode()
    }

    private fun applyMode() {
        when (mMode) {
            PinMode.SETTING_PIN -> {
                subTitleTv.setTextRes(R.string.input_asset_pin_for_account_security)
                bottomActionLayout.setGone()
            }
            PinMode.TRADE -> {
                // do nothing
            }
            PinMode.LOGIN_HISTORY -> {
                subTitleTv.setTextRes(R.string.str_pin_device_tip)
                pinIntervalTv.setGone()
            }
        }
    }

    private fun onPinEntered(it: String) {
        // The callback fires only at exactly six characters. In TRADE and LOGIN_HISTORY modes the
        // dialog stays open until the caller acts.
        if (it.length == 6) {
            callback?.invoke(it, this)
            if (mMode === PinMode.SETTING_PIN) {
                this.dismiss()
            }
        }
    }

    private fun onPinFieldClick(it: View) {
        tradePin.requestFocus()
        showSoftKeyboard(tradePin)
    }

    private fun onSettingsClick(it: View) {
        // The cast requires the dialog to be built with a BaseActivity as its context; any other
        // Context would throw ClassCastException here.
        ActivityLauncher.openAssetPinInfo(mContext as AbsActivity)
        this.dismiss()
    }

    private fun onPinInfoClick(it: View) {
        ActivityNavigator.startActivity(context, AssetPinInfoActivity::class.java, arrayOf())
        this.dismiss()
    }

    private fun onDismissed(it: DialogInterface) {
        hideSoftKeyboard()
    }

    private fun triggerLayoutClick() {
        layoutPin.callOnClick()
    }

    /**
     * Lets the caller, for example from inside the callback, empty the field for another attempt
     * without reopening the dialog.
     */
    fun clearInput() {
        tradePin.clear()
    }
}
