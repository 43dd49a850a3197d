package app.util

import com.jaltano.internal.DebugLog
import java.io.IOException
import okhttp3.Call
import okhttp3.EventListener

/**
 * Call events of the app's OkHttp clients: a call that fails is written to the debug log.
 */
class EventListenerFactory : EventListener() {
    override fun callFailed(call: Call, ioe: IOException) {
        DebugLog.debug("Request", "${call.request().url} failed: $ioe")
    }

    class Factory : EventListener.Factory {
        override fun create(call: Call): EventListener = EventListenerFactory()
    }
}
