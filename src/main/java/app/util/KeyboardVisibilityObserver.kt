/*
 * Detects the soft keyboard by comparing the activity root view's height with the visible window
 * frame on every global layout, and reports only changes. addListener replaces any earlier
 * listener, and removeListener detaches it. rootView is read once at construction, so the
 * activity's content must already be set.
 */
package app.util

import android.app.Activity
import android.graphics.Rect
import android.view.ViewGroup
import android.view.ViewTreeObserver.OnGlobalLayoutListener

class KeyboardVisibilityObserver(private val activity: Activity) {
    private val rootView = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
    private var layoutListener: OnGlobalLayoutListener? = null

    fun removeListener() {
        layoutListener?.let {
            rootView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        }
    }

    fun addListener(listener: (isVisible: Boolean)-> Unit) {
        removeListener()

        layoutListener = object : OnGlobalLayoutListener {
            private val visibleFrame = Rect()
            // Starts false, so the first layout reports nothing unless the keyboard is already up.
            private var keyboardShown = false

            override fun onGlobalLayout() {
                rootView.getWindowVisibleDisplayFrame(visibleFrame)
                val screenHeight = rootView.height

                // E.g. a 2000 px root with a 1200 px visible frame gives 800, above the 300 px
                // threshold, so the keyboard is shown.
                val keypadHeight: Int = screenHeight - visibleFrame.height()
                // the keyboard counts as shown when it covers more than 15% of the root view
                val isShown = keypadHeight > screenHeight * 0.15
                if (isShown == keyboardShown) {
                    return
                }
                keyboardShown = isShown
                listener(isShown)
            }
        }
        rootView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }
}
