/*
 * Lets the user edit a passkey's name in a bottom-anchored dialog that starts with the current
 * name. The save button's enabled state follows the text field. Pressing save sends the trimmed
 * name to the data manager off the main thread while a loading dialog is shown. On success the
 * caller's action runs and the dialog closes; on failure the error is shown through the activity
 * and the dialog stays open.
 */
package app.api

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import bigone.api.R
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.addTextChangedCallback
import app.util.attachLoading
import app.util.emitSuccessIfActive
import app.util.getTextString
import app.util.toObservableIo
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.PassKey
import com.jaltano.model.UpdatePassKey
import io.reactivex.Single

/**
 * A dialog to let the user rename a [PassKey].
 */
class PassKeyRenameDialog(
    val activity: BaseActivity,
    val passKey: PassKey,
    val action: () -> Unit
) : Dialog(activity, R.style.PXNFormDialogTheme) {

    /**
     * Created only on first use, so a dialog that never saves never builds a loading dialog.
     */
    private val loadingDialog: LoadingDialog by lazy {
        LoadingDialog(activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_passkey_name_dialog)
        window?.setGravity(Gravity.BOTTOM)
        window?.attributes = window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        findViewById<TextView>(R.id.passkey_name_dismiss).setOnClickListener {
            dismiss()
        }
        findViewById<EditText>(R.id.passkeyName).run {
            setText(passKey.name)
            addTextChangedCallback {
                // Enabled only for non-blank text that differs from the current name as typed, so
                // "Key " against "Key" counts as a change.
                this@PassKeyRenameDialog.findViewById<TextView>(R.id.passkey_rename_btn).isEnabled =
                    !it.trim().isBlank() && it != passKey.name
            }
        }
        findViewById<TextView>(R.id.passkey_rename_btn).setOnClickListener {
            savePassKeyName()
        }
    }

    private fun savePassKeyName() {
        activity.addDisposable(
            Single.create<String> { emitter ->
                AppUtils.dataManager.updatePassKey(
                    passKey.id,
                    UpdatePassKey(findViewById<EditText>(R.id.passkeyName).getTextString().trim())
                )
                // The emitted string only signals completion: success comes once updatePassKey
                // returns, and a thrown exception goes to the error callback.
                emitter.emitSuccessIfActive("")
            }
                .toObservableIo()
                .attachLoading(loadingDialog)
                .subscribe({
                    action()
                    dismiss()
                }) {
                    ErrorHandler.showError(it, activity)
                }
        )
    }
}
