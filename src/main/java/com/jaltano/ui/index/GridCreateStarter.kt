/*
 * A no-argument function object; each call runs the given submitFromEvent callback once.
 */
package com.jaltano.ui.index

internal class GridCreateStarter(private val submitFromEvent: () -> Unit) : () -> Unit {
    override fun invoke() {
        submitFromEvent()
    }
}
