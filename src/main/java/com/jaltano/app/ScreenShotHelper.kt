/*
 * Registers a callback on the shared ScreenShotListener instance that shares each new screenshot
 * file from the current top activity; stopListen stops that same instance.
 */
package com.jaltano.app

import app.grid.share.ImageShare
import share.ScreenShotListener
import app.util.AppUtils
import app.util.getFileUri
import java.io.File

class ScreenShotHelper {

    companion object {
        fun startListen() {
            ScreenShotListener.getInstance(getApp()).apply {
                setListener(object : ScreenShotListener.OnScreenShotListener {
                    override fun onScreenShot(picPath: String) {
                        AppUtils.topActivity?.apply {
                            // Nothing is shared when no activity is on top.
                            ImageShare.startShareIntent(this, getFileUri(File(picPath), getApp()))
                        }
                    }
                })
                start()
            }
        }

        fun stopListen() {
            ScreenShotListener.getInstance(getApp()).stop()
        }
    }
}
