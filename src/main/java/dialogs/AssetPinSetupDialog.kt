package dialogs

import android.app.AlertDialog
import android.content.Context
import bigone.api.R

/**
 * Shown when an asset PIN is asked for before any second factor is bound: offers to bind a phone
 * ([onBindPhone]) or set up the authenticator ([onBindAuthenticator]). A pick closes the dialog
 * and runs its action; cancel does nothing.
 */
class AssetPinSetupDialog(
    context: Context,
    private val onBindPhone: () -> Unit,
    private val onBindAuthenticator: () -> Unit
) {
    private val dialog: AlertDialog = AlertDialog.Builder(context)
        .setTitle(R.string.account_asset_pin_settings)
        .setItems(
            arrayOf(context.getString(R.string.account_bind_phone), context.getString(R.string.account_ga_verification))
        ) { _, which -> if (which == 0) onBindPhone() else onBindAuthenticator() }
        .setNegativeButton(R.string.str_cancel, null)
        .create()

    fun show() {
        dialog.show()
    }
}
