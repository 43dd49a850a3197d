/*
 * Turns per-activity lifecycle callbacks into app-level events for one ForegroundListener. Atomic
 * counters of started and resumed activities detect when the first activity enters a state or the
 * last one leaves it. Two flags suppress repeats: onForeground and onBackground alternate, and
 * onStart fires again only after onStop has re-armed it.
 */
package app.connectivity

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class ForegroundTracker(private val callback: ForegroundListener) : Application.ActivityLifecycleCallbacks {
    private val startedCount: AtomicInteger
    private val resumedCount: AtomicInteger
    private val inBackground: AtomicBoolean
    private val startPending: AtomicBoolean

    init {
        this.resumedCount = AtomicInteger(0)
        this.startedCount = AtomicInteger(0)
        // Both flags start true, so the first resume reports foreground and the first start
        // reports start.
        this.inBackground = AtomicBoolean(true)
        this.startPending = AtomicBoolean(true)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
        // Fires onBackground only when the resumed count drops to zero and the app was not already
        // marked as in the background.
        if (this.resumedCount.decrementAndGet() != 0 || this.inBackground.getAndSet(true)) {
            return
        }
        this.callback.onBackground()
    }

    override fun onActivityResumed(activity: Activity) {
        if (this.resumedCount.incrementAndGet() != 1 || !this.inBackground.getAndSet(false)) {
            return
        }
        this.callback.onForeground()
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
        if (this.startedCount.incrementAndGet() != 1 || !this.startPending.getAndSet(false)) {
            return
        }
        this.callback.onStart()
    }

    override fun onActivityStopped(activity: Activity) {
        // Needs the background flag, which pausing the last activity sets first; if it is not set,
        // onStop is skipped and start stays disarmed.
        if (this.startedCount.decrementAndGet() != 0 || !this.inBackground.get()) {
            return
        }
        this.callback.onStop()
        // Re-arms start so that the next first activity start fires onStart again.
        this.startPending.set(true)
    }

    interface ForegroundListener {
        fun onBackground()

        fun onForeground()

        fun onStart()

        fun onStop()
    }
}
