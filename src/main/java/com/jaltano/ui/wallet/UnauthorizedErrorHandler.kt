/*
 * Routes a failed wallet request: session-expiry errors stop at SessionExpiryHandler, a
 * "mixin_unable" message posts an UNAUTHORIZED Mixin event, and anything else is dropped.
 */
package com.jaltano.ui.wallet

import app.shell.SessionExpiryHandler
import app.util.AppUtils
import com.jaltano.app.MixinStateEvent
import com.jaltano.model.MixinOAuthState

object UnauthorizedErrorHandler: (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        if (SessionExpiryHandler.handleAuthError(it)) return
        if (it.message.equals("mixin_unable")) {
            AppUtils.postEvent(MixinStateEvent(MixinOAuthState.State.UNAUTHORIZED))
        }
    }
}
