package app.api

import android.app.AlertDialog
import android.content.Context
import bigone.api.R
import java.text.DateFormat
import java.util.Date

/**
 * Tells the user the asset PIN is frozen after too many wrong tries, and when it unlocks
 * ([expiredAt], shown in local time; left out when the server sent none). Closed with OK.
 */
class ExpiredPinDialog(context: Context, expiredAt: Date?) {

    private val dialog: AlertDialog = AlertDialog.Builder(context)
        .setTitle(R.string.asset_pin_has_freezing_with_2_hours)
        .setMessage(expiredAt?.let {
            context.getString(R.string.str_unlock) + ": " + DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(it)
        })
        .setPositiveButton(android.R.string.ok, null)
        .create()

    fun show() {
        dialog.show()
    }
}
