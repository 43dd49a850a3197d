/*
 * A no-argument action that calls FloatWindowController.show(); it is passed to
 * checkOverlayPermission for when overlays are allowed.
 */
package com.jaltano.ui.index

import app.util.FloatWindowController

internal object StartFloatWindowAction : () -> Unit {
    override fun invoke() {
        FloatWindowController.show()
    }
}
