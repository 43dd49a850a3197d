/*
 * Returns JaltanoWebSocket.getInstance(app) each time it is invoked.
 */
package com.jaltano.ui

import app.res.JaltanoWebSocket
import com.jaltano.app.app

internal object AppSettingsProvider : () -> JaltanoWebSocket {
    override fun invoke(): JaltanoWebSocket {
        return JaltanoWebSocket.getInstance(app)
    }
}
