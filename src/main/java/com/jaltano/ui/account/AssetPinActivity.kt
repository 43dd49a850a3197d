/*
 * Lets the user set an asset PIN for the first time or change an existing one, depending on the
 * boolean "is_update" extra. onCreate connects every PIN field and the two-factor view to
 * onInputChanged, which turns the submit button on only when the required fields are filled and
 * the code is complete. Losing focus runs the length or match checks, which only mark errors.
 * Submit runs those checks again, clears the error marks and sends the request through
 * OtcAccountHelper with the loading dialog. Success returns RESULT_OK, and failures are turned
 * into messages by error code.
 */
package com.jaltano.ui.account

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.api.OtcAccountHelper
import app.res.HttpException
import bigone.api.R.id as ViewIds
import app.shell.SessionExpiryHandler
import app.ui.TitleUtils
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.applyIoSchedulers
import app.util.addTextChangedCallback
import app.util.attachLoading
import app.util.setGone
import app.util.setVisible
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.app.BindAssetPinEvent
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.CreateSendVerificationCodeInput
import com.jaltano.model.LoginResult

class AssetPinActivity : BaseActivity() {
    /**
     * Set once in onCreate. It defaults to false, so without the extra the screen is in set-PIN
     * mode and hides the old-PIN field and the forget-PIN text.
     */
    private var isUpdate = false
    private lateinit var loadingDialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_asset_pin)
        // The two-factor types arrive as a serializable extra and are handed on to the two-factor
        // view below.
        val channel = AppUtils.castTo<List<LoginResult.TwoFactorType>>(intent.getSerializableExtra("two_factor"))
        isUpdate = intent.getBooleanExtra("is_update", false)
        loadingDialog = LoadingDialog(this)

        val forgetPinView = findViewById<TextView>(ViewIds.forgetPinText)
        if (isUpdate) {
            forgetPinView.setVisible()
        } else {
            forgetPinView.setGone()
        }

        findViewById<ImageView>(ViewIds.backImage).setOnClickListener { v -> onCloseClick(v) }
        TitleUtils.setTitle(findViewById<TextView>(ViewIds.titleText), if (isUpdate) R.string.account_asset_pin_reset else R.string.account_asset_pin_settings)

        val oldTILView = findViewById<AccountInputView>(ViewIds.oldAssetPinInputView)
        if (isUpdate) {
            oldTILView.setVisible()
        } else {
            oldTILView.setGone()
        }

        val twoFactorView = findViewById<TwoFactorVerifyView>(ViewIds.twoFactorLayout)
        // The verification code's purpose depends on the mode: modify_pin when changing a PIN,
        // set_pin when setting one.
        twoFactorView.setTwoFactorTypes(channel, if (isUpdate) CreateSendVerificationCodeInput.Type.modify_pin else CreateSendVerificationCodeInput.Type.set_pin)
        // Changes in the two-factor view re-evaluate the submit button, the same as edits in the
        // text fields.
        twoFactorView.onChangeListener = { onInputChanged() }

        oldTILView.getET().addTextChangedCallback { _ -> onInputChanged() }
        oldTILView.getET().setOnFocusChangeListener { _, hasFocus -> onOldPinFocusChanged(hasFocus) }

        val newTILView = findViewById<AccountInputView>(ViewIds.newAssetPinInputView)
        newTILView.getET().addTextChangedCallback { _ -> onInputChanged() }
        newTILView.getET().setOnFocusChangeListener { _, hasFocus -> onNewPinFocusChanged(hasFocus) }

        val confirmTILView = findViewById<AccountInputView>(ViewIds.confirmAssetPinInputView)
        confirmTILView.getET().addTextChangedCallback { _ -> onInputChanged() }
        confirmTILView.getET().setOnFocusChangeListener { _, hasFocus -> onConfirmPinFocusChanged(hasFocus) }

        findViewById<TextView>(ViewIds.submitButton).setOnClickListener { v -> onSubmitClick(v) }
    }

    /**
     * Fails on fewer than 6 characters; for example, "12345" returns false and marks the field. It
     * only ever sets the error state to true, and only a successful pass in onSubmitClick clears
     * it.
     */
    private fun checkPinLength(tilView: AccountInputView): Boolean {
        var valid = true
        if (tilView.getInputValue().length < 6) {
            tilView.setErrorState(true)
            valid = false
        }
        return valid
    }

    /**
     * Compares the two strings exactly, and marks the error on the confirm field rather than the
     * new-PIN field.
     */
    private fun checkPinsMatch(): Boolean {
        var valid = true
        val newTilView = findViewById<AccountInputView>(ViewIds.newAssetPinInputView)
        val confirmTilView = findViewById<AccountInputView>(ViewIds.confirmAssetPinInputView)
        if (newTilView.getInputValue() != confirmTilView.getInputValue()) {
            confirmTilView.setErrorState(true)
            valid = false
        }
        return valid
    }

    private fun updateSubmitButton() {
        // In set mode the hidden old field is ignored; in update mode it must not be blank. The
        // button checks only that fields are filled, so length and match are checked later.
        val checkOldPinInput = !(isUpdate && findViewById<AccountInputView>(ViewIds.oldAssetPinInputView).getInputValue().isBlank())
        val checkNewPinInput = findViewById<AccountInputView>(ViewIds.newAssetPinInputView).getInputValue().isNotBlank()
        val checkConfirmPinInput = findViewById<AccountInputView>(ViewIds.confirmAssetPinInputView).getInputValue().isNotBlank()

        findViewById<TextView>(ViewIds.submitButton).isEnabled = checkOldPinInput && checkNewPinInput && checkConfirmPinInput && findViewById<TwoFactorVerifyView>(ViewIds.twoFactorLayout).isCodeComplete()
    }

    private fun onInputChanged() {
        updateSubmitButton()
    }

    private fun onCloseClick(view: View?) {
        finish()
    }

    /**
     * Runs only when focus leaves the field, so typing is never interrupted by an error mark.
     */
    private fun onOldPinFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) {
            val oldTilView = findViewById<AccountInputView>(ViewIds.oldAssetPinInputView)
            checkPinLength(oldTilView)
        }
    }

    private fun onNewPinFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) {
            val newTilView = findViewById<AccountInputView>(ViewIds.newAssetPinInputView)
            checkPinLength(newTilView)
        }
    }

    private fun onConfirmPinFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) {
            // Skips the match check until both fields have content, so leaving an empty confirm
            // field does not flag a mismatch.
            if (findViewById<AccountInputView>(ViewIds.newAssetPinInputView).getInputValue().length > 0 &&
                findViewById<AccountInputView>(ViewIds.confirmAssetPinInputView).getInputValue().length > 0
            ) {
                checkPinsMatch()
            }
        }
    }

    private fun onSubmitClick(view: View?) {
        if (isUpdate) {
            val oldTilView = findViewById<AccountInputView>(ViewIds.oldAssetPinInputView)
            // In update mode a too-short old PIN stops here, so the new PIN is not checked or
            // marked on this click.
            if (!checkPinLength(oldTilView)) {
                return
            }
        }

        val newTilView = findViewById<AccountInputView>(ViewIds.newAssetPinInputView)
        // The && short-circuits, so when the new PIN is too short the mismatch is neither checked
        // nor marked.
        if (checkPinLength(newTilView) && checkPinsMatch()) {
            // Clears the old field's error even in set mode, where that field is hidden.
            findViewById<AccountInputView>(ViewIds.oldAssetPinInputView).setErrorState(false)
            findViewById<AccountInputView>(ViewIds.newAssetPinInputView).setErrorState(false)
            findViewById<AccountInputView>(ViewIds.confirmAssetPinInputView).setErrorState(false)

            val twoFactorView = findViewById<TwoFactorVerifyView>(ViewIds.twoFactorLayout)
            twoFactorView.clearErrors()

            // The old PIN is sent only in update mode and is null otherwise; the request runs on
            // IO schedulers and shows loadingDialog while it is in flight.
            addDisposable(
                OtcAccountHelper.updateAssetPin(
                    if (isUpdate) findViewById<AccountInputView>(ViewIds.oldAssetPinInputView).getInputValue() else null,
                    findViewById<AccountInputView>(ViewIds.newAssetPinInputView).getInputValue(),
                    twoFactorView.channel,
                    twoFactorView.curCode
                )
                    .applyIoSchedulers()
                    .attachLoading(loadingDialog)
                    .subscribe(
                        { result ->
                            if (!isUpdate) {
                                // The event is posted only after a first-time set, not after a
                                // change.
                                AppUtils.postEvent(BindAssetPinEvent())
                            }
                            setResult(Activity.RESULT_OK)
                            finish()
                        },
                        { throwable ->
                            if (!SessionExpiryHandler.handleAuthError(throwable)) {
                                if (throwable is HttpException) {
                                    when (throwable.errorCode) {
                                        // 40306 marks the two-factor view as wrong, while the next
                                        // three listed codes each show their own toast; any other
                                        // HTTP code goes to ErrorHandler with an empty string.
                                        40306 -> findViewById<TwoFactorVerifyView>(ViewIds.twoFactorLayout).showError()
                                        40355 -> toastError(R.string.asset_pin_has_freezing_with_2_hours)
                                        42201 -> toastError(R.string.str_password_too_easy)
                                        40104 -> toastError(R.string.account_old_asset_pin_incorrect)
                                        else -> ErrorHandler.handleError(throwable, this@AssetPinActivity, "")
                                    }
                                } else {
                                    // Errors that are not HTTP errors take the same generic path.
                                    ErrorHandler.handleError(throwable, this@AssetPinActivity, "")
                                }
                            }
                        }
                    )
            )
        }
    }
}
