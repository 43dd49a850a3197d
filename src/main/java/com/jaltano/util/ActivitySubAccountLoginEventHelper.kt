package com.jaltano.util

import androidx.lifecycle.d_2
import androidx.lifecycle.p_2
import app.util.AppUtils
import fn.m_2
import event.UserLoginEvent

/**
 * Calls onSubAccountLogin for each login event received while the current account is a
 * sub-account.
 */
class ActivitySubAccountLoginEventHelper constructor(act: androidx.appcompat.app.d_2, private val onSubAccountLogin: () -> Unit) :
    d_2 {

    init {
        act.getLifecycle().a(this)
        AppUtils.registerEventBus(this)
    }

    override fun onDestroy(owner: p_2) {
        super.onDestroy(owner)

        // Pairs with the registration in init, so no events are delivered after destroy.
        AppUtils.unregisterEventBus(this)
    }

    @m_2
    fun onUserLoginEvent(event: UserLoginEvent) {
        if (AppUtils.isSubAccount()) {
            onSubAccountLogin.invoke()
        }
    }
}
