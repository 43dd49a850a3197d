/*
 * A String-to-String function that returns its argument unchanged.
 */
package com.jaltano.ui.transfer

internal object Identity : (String) -> (String) {
    override fun invoke(it: String): String = it
}
