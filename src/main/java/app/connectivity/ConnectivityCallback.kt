package app.connectivity

import android.content.Context
import b4.f_2
import m4.i_2
import n4.a_2
import java.lang.ref.Reference
import java.lang.ref.WeakReference

class ConnectivityCallback(
    private val networkInfoProvider: f_2,
    appContext: Context,
) : ForegroundTracker.ForegroundListener {
    private val appContextRef: Reference<Context?>

    init {
        appContextRef = WeakReference<Context?>(appContext)
    }

    override fun onStart() {
        val context = appContextRef.get() ?: return
        i_2.a(context)
    }

    override fun onStop() {
        if (this.networkInfoProvider.d().d() == a_2.b_2.NETWORK_NOT_CONNECTED) {
            val context = appContextRef.get() ?: return
            i_2.b(context)
        }
    }

    override fun onBackground() {
    }

    override fun onForeground() {
    }
}
