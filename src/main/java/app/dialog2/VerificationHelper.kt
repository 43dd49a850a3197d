package app.dialog2

import android.app.Activity

/**
 * The human check asked for before a code is sent or a login is tried. No check service is built
 * into this app, so each request is answered at once, on the caller's thread, with an empty token;
 * the server has to accept an empty token for these requests.
 */
object VerificationHelper {

    /** The request the check is asked for. */
    enum class Type { LOGIN, REGISTER, RESET_PASSWORD, BIND_MOBILE, BIND_EMAIL, REBIND_MOBILE, REBIND_EMAIL }

    fun verify(act: Activity, type: Type, onToken: (String) -> Unit) = requestEmptyToken(act, type, onToken)

    fun requestEmptyToken(act: Activity, type: Type, onToken: (String) -> Unit) {
        onToken("")
    }
}
