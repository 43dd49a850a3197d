/*
 * Returns the given string unchanged; a null argument throws NullPointerException.
 */
package com.jaltano.ui.merchants

internal class IdentityStringMapper : (String?) -> String {
    override fun invoke(it: String?): String = it!!
}
