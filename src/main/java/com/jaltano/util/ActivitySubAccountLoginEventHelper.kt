/*
 * Runs a callback when a user-login event arrives while the app is in sub-account mode.
 * Construction registers the helper both as a lifecycle observer of the activity and on the event
 * bus, and the activity's destroy removes it from the bus.
 */
package com.jaltano.util

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.util.AppUtils
import org.greenrobot.eventbus.Subscribe
import com.jaltano.app.UserLoginEvent

class ActivitySubAccountLoginEventHelper constructor(act: androidx.appcompat.app.AppCompatActivity, private val onSubAccountLogin: () -> Unit) :
    DefaultLifecycleObserver {

    init {
        act.getLifecycle().addObserver(this)
        AppUtils.registerEventBus(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)

        AppUtils.unregisterEventBus(this)
    }

    @Subscribe
    fun onUserLoginEvent(event: UserLoginEvent) {
        if (AppUtils.isSubAccount2) {
            onSubAccountLogin.invoke()
        }
    }
}
