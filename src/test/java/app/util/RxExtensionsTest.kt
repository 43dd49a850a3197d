/*
 * Checks the Rx helpers: emitters that stay silent once their subscriber is gone, and
 * toObservableIo, which works on an io thread and delivers on the main looper. The Rx hooks are
 * reset after each test.
 */
package app.util

import android.os.Looper
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RxExtensionsTest {

    @After
    fun resetPlugins() = RxJavaPlugins.reset()

    @Test
    fun emitterDeliversWhileSubscribedAndDropsResultsOnceDisposed() {
        val undeliverable = mutableListOf<Throwable>()
        // Errors that reach no subscriber go to the global handler, and collecting them shows that
        // emitErrorIfActive sends nothing there after disposal.
        RxJavaPlugins.setErrorHandler { undeliverable.add(it) }
        val received = mutableListOf<Any>()
        var emitter: SingleEmitter<String>? = null
        // Single.create runs its body on each subscribe, so emitter always holds the latest
        // subscription's emitter.
        val single = Single.create<String> { emitter = it }

        single.subscribe({ received.add(it) }, { received.add(it) })
        emitter!!.emitSuccessIfActive("live")
        assertEquals(listOf<Any>("live"), received)

        received.clear()
        // Disposing at once leaves an emitter whose late success and late error must both be
        // dropped.
        single.subscribe({ received.add(it) }, { received.add(it) }).dispose()
        emitter!!.emitSuccessIfActive("late")
        emitter!!.emitErrorIfActive(RuntimeException("late"))
        assertTrue(received.isEmpty())
        assertTrue(undeliverable.isEmpty())
    }

    @Test
    fun toObservableIoWorksOnIoAndDeliversOnTheMainThread() {
        var workThread: String? = null
        var deliveredOnMain: Boolean? = null
        Single.fromCallable { Thread.currentThread().name }
            .toObservableIo()
            .subscribe { name ->
                workThread = name
                deliveredOnMain = Looper.myLooper() == Looper.getMainLooper()
            }
        // The work runs on another thread, so the loop waits up to five seconds and idles the main
        // looper on each pass so that the posted result can be delivered.
        val deadline = System.currentTimeMillis() + 5_000
        while (workThread == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // RxCachedThreadScheduler is the thread-name prefix of Schedulers.io().
        assertTrue(workThread!!.startsWith("RxCachedThreadScheduler"))
        assertEquals(true, deliveredOnMain)
    }
}
