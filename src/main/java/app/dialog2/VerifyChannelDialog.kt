package app.dialog2

import android.app.AlertDialog
import android.content.Context
import bigone.api.R
import com.jaltano.model.VerifyChannel

/**
 * Lets the user pick how to verify: passkey, authenticator, SMS or e-mail, with [selected] checked.
 * A pick closes the dialog and is passed to [onSelected]; picking the checked one again also
 * passes it.
 */
class VerifyChannelDialog(
    context: Context,
    selected: VerifyChannel,
    private val onSelected: (VerifyChannel) -> Unit
) {
    private val channels = arrayOf(VerifyChannel.PASSKEY, VerifyChannel.GA, VerifyChannel.SMS, VerifyChannel.EMAIL)

    private val dialog: AlertDialog = AlertDialog.Builder(context)
        .setTitle(R.string.account_please_select_verification_mode)
        .setSingleChoiceItems(
            arrayOf(
                context.getString(R.string.pass_key),
                context.getString(R.string.account_ga_verification),
                context.getString(R.string.account_phone_verification),
                context.getString(R.string.account_email_verification)
            ),
            channels.indexOf(selected)
        ) { d, which ->
            d.dismiss()
            onSelected(channels[which])
        }
        .setNegativeButton(R.string.str_cancel, null)
        .create()

    fun show() {
        dialog.show()
    }
}
