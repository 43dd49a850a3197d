/*
 * Manages the upload worker in response to app-wide start and stop events from ForegroundTracker.
 * When the first activity starts, the worker is cancelled. When the last activity stops while the
 * network is reported as disconnected, the worker is triggered. The background and foreground
 * events are ignored.
 */
package app.connectivity

import android.content.Context
import com.datadog.android.api.context.NetworkInfo
import com.datadog.android.core.internal.net.info.NetworkInfoProvider
import com.datadog.android.core.internal.utils.cancelUploadWorker
import com.datadog.android.core.internal.utils.triggerUploadWorker
import java.lang.ref.Reference
import java.lang.ref.WeakReference

class ConnectivityCallback(
    private val networkInfoProvider: NetworkInfoProvider,
    appContext: Context,
) : ForegroundTracker.ForegroundListener {
    /**
     * Held weakly so this listener does not keep the context alive; each callback returns early
     * once the context has been cleared.
     */
    private val appContextRef: Reference<Context?>

    init {
        appContextRef = WeakReference<Context?>(appContext)
    }

    override fun onStart() {
        val context = appContextRef.get() ?: return
        cancelUploadWorker(context)
    }

    override fun onStop() {
        // Only the disconnected state triggers the worker; any other connectivity leaves it
        // untouched.
        if (this.networkInfoProvider.latestNetworkInfo.connectivity == NetworkInfo.Connectivity.NETWORK_NOT_CONNECTED) {
            val context = appContextRef.get() ?: return
            triggerUploadWorker(context)
        }
    }

    override fun onBackground() {
    }

    override fun onForeground() {
    }
}
