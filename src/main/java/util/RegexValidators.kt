package util

import app.util.CommonUtils

/** Input checks used by the login screen. */
object RegexValidators {

    /** True when [text] is an e-mail address, by the same rule as CommonUtils.isValidEmail. */
    @JvmStatic
    fun isEmail(text: String?): Boolean = CommonUtils.isValidEmail(text)
}
