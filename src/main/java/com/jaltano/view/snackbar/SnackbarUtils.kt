package com.jaltano.view.snackbar

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

/**
 * A message bar (up to three lines) at the bottom of a screen. [make] takes the length as 0 (long) or 1
 * (short), a background colour (0 keeps the theme's; any other colour gets a text colour that
 * reads on it) and whether the bar floats clear of the screen edges.
 */
class SnackbarUtils private constructor(private val snackbar: Snackbar) {

    /**
     * Told when the bar has been shown and when it is dismissed, with the dismiss event of
     * Snackbar (swipe, action, timeout, manual, consecutive).
     */
    open class SnackbarCallback {
        open fun onShown(snackbar: SnackbarUtils?) {}

        open fun onDismissed(snackbar: SnackbarUtils?, event: Int) {}
    }

    fun addCallback(callback: SnackbarCallback): SnackbarUtils {
        snackbar.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
            override fun onShown(transientBottomBar: Snackbar?) {
                callback.onShown(this@SnackbarUtils)
            }

            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                callback.onDismissed(this@SnackbarUtils, event)
            }
        })
        return this
    }

    fun show() {
        snackbar.show()
    }

    fun dismiss() {
        snackbar.dismiss()
    }

    companion object {
        const val LENGTH_LONG = 0
        const val LENGTH_SHORT = 1

        @JvmStatic
        fun make(view: View, message: CharSequence, length: Int, bgColor: Int, isFloat: Boolean): SnackbarUtils {
            val duration = if (length == LENGTH_SHORT) Snackbar.LENGTH_SHORT else Snackbar.LENGTH_LONG
            val snackbar = Snackbar.make(view, message, duration)
            if (bgColor != 0) {
                snackbar.setBackgroundTint(bgColor)
                val light = (Color.red(bgColor) * 299 + Color.green(bgColor) * 587 + Color.blue(bgColor) * 114) / 1000 > 160
                snackbar.setTextColor(if (light) Color.BLACK else Color.WHITE)
            }
            if (isFloat) {
                val margin = (12 * view.resources.displayMetrics.density).toInt()
                (snackbar.view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                    it.setMargins(margin, margin, margin, margin)
                    snackbar.view.layoutParams = it
                }
            }
            snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.maxLines = 3
            return SnackbarUtils(snackbar)
        }
    }
}
