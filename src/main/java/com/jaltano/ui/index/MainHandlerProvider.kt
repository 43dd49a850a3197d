/*
 * Each call returns a new Handler bound to the main thread's Looper.
 */
package com.jaltano.ui.index

import android.os.Handler
import android.os.Looper

internal object MainHandlerProvider : () -> Handler {
    override fun invoke(): Handler {
        return Handler(Looper.getMainLooper())
    }
}
