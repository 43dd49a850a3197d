package ext

import android.util.Log
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

private val backgroundExecutor: ExecutorService = Executors.newCachedThreadPool()

/** Runs [task] on a background thread; an exception it throws is logged, not rethrown. */
fun doAsync(task: () -> Unit): Future<*> = backgroundExecutor.submit {
    try {
        task()
    } catch (e: Throwable) {
        Log.e("doAsync", "background task failed", e)
    }
}
