/*
 * Returns its String argument unchanged and throws NullPointerException on null; IDENTITY is one
 * shared instance.
 */
package com.jaltano.ui.trade

class NonNullString: (String?) -> String {
    override fun invoke(p1: String?): String {
        return p1!!
    }
    companion object {
        val IDENTITY = NonNullString()
    }
}
