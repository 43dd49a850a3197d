/*
 * Debounces an action on the main thread: each schedule() cancels the pending run and restarts the
 * delay.
 */
package app.util

import android.os.Handler
import android.os.Looper

class DelayedAction(private val delayMillis: Long, private val action: () -> Unit) {
    private val handler = Handler(Looper.getMainLooper())

    fun schedule() {
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            action.invoke()
        }, delayMillis)
    }
}
