/*
 * Finishes at once without showing any UI, first starting the package's launch intent when the
 * lifecycle monitor reports the app has exited.
 */
package com.jaltano.ui.launcher

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.jaltano.app.ApplicationLifecycleMonitor

class BrowserIntentActivity : AppCompatActivity() {
    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        if (ApplicationLifecycleMonitor.getInstance().isAppExit()) {
            startActivity(packageManager.getLaunchIntentForPackage(packageName))
        }
        finish()
    }
}
