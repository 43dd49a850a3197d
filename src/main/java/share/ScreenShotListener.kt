/*
 * Detects screenshots by watching the image tables of the media store. getInstance hands out one
 * shared listener. start registers two content observers, one for external images and one for
 * internal images, and stop unregisters them; the started flag makes repeated calls harmless. Each
 * change notification runs checkLatest on the store that changed. It reads the newest row, filters
 * it through isScreenShot and the last reported path, and only then calls the listener set by
 * setListener.
 */
package share

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore

/**
 * Watches the media store while started and reports each new screenshot's file path once. An
 * image counts as a screenshot when its path holds a screenshot keyword and it was added within
 * the last [MAX_AGE_SECONDS]. Without permission to read images nothing is reported.
 */
class ScreenShotListener private constructor(private val context: Context) {

    interface OnScreenShotListener {
        fun onScreenShot(picPath: String)
    }

    /**
     * The observers are built on this handler, so onChange and the listener callback run on the
     * main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var listener: OnScreenShotListener? = null
    private var started = false
    /**
     * Only the most recent reported path is kept. Repeated notifications for the same newest image
     * are dropped, but an image seen again after a different one would be reported again.
     */
    private var lastPath: String? = null

    /**
     * handler is declared above these fields, so it is already set when each ContentObserver is
     * constructed with it.
     */
    private val externalObserver = Observer(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
    private val internalObserver = Observer(MediaStore.Images.Media.INTERNAL_CONTENT_URI)

    private inner class Observer(private val uri: Uri) : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean) {
            checkLatest(uri)
        }
    }

    fun setListener(listener: OnScreenShotListener?) {
        this.listener = listener
    }

    /**
     * The true flag (notifyForDescendants) also delivers changes on single-image URIs under each
     * table. Without the started guard, a second start would register duplicate observers.
     */
    fun start() {
        if (started) return
        started = true
        val resolver = context.contentResolver
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, externalObserver)
        resolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, internalObserver)
    }

    fun stop() {
        if (!started) return
        started = false
        context.contentResolver.unregisterContentObserver(externalObserver)
        context.contentResolver.unregisterContentObserver(internalObserver)
    }

    @Suppress("DEPRECATION")
    private fun checkLatest(uri: Uri) {
        val path: String
        val addedSeconds: Long
        try {
            // Sorting by DATE_ADDED descending makes the first row the newest image. A null
            // cursor, an empty result or a null DATA value ends the check with nothing reported.
            context.contentResolver.query(
                uri,
                arrayOf(MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED),
                null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " DESC"
            )?.use { cursor ->
                if (!cursor.moveToFirst()) return
                // use is inline, so this return leaves checkLatest, and use still closes the
                // cursor.
                path = cursor.getString(0) ?: return
                addedSeconds = cursor.getLong(1)
            } ?: return
        } catch (e: SecurityException) {
            // Thrown when the app may not read images; the change is silently ignored.
            return
        }
        // DATE_ADDED is in seconds, hence the division of the millisecond clock. Example: added at
        // 1000 and now 1008 gives an age of 8, which passes; now 1011 gives 11, which is rejected.
        if (isScreenShot(path, addedSeconds, System.currentTimeMillis() / 1000) && path != lastPath) {
            lastPath = path
            listener?.onScreenShot(path)
        }
    }

    companion object {
        const val MAX_AGE_SECONDS = 10L

        private val KEYWORDS = listOf(
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap"
        )

        @Volatile
        private var instance: ScreenShotListener? = null

        @JvmStatic
        fun getInstance(context: Context): ScreenShotListener =
            instance ?: synchronized(this) {
                // Only the first caller's application context is kept; context arguments on later
                // calls are ignored.
                instance ?: ScreenShotListener(context.applicationContext).also { instance = it }
            }

        /**
         * A path with a screenshot keyword (any case) added no more than [MAX_AGE_SECONDS] before
         * [nowSeconds].
         */
        @JvmStatic
        fun isScreenShot(path: String, addedSeconds: Long, nowSeconds: Long): Boolean {
            if (nowSeconds - addedSeconds > MAX_AGE_SECONDS) return false
            // Lowercasing lets "Pictures/Screenshots/Screenshot_1.png" match the keyword
            // "screenshot".
            val lower = path.lowercase()
            return KEYWORDS.any { lower.contains(it) }
        }
    }
}
