package com.jaltano.ui.account

import app.util.LanguageUtils

/**
 * Determine whether to use Chinese name of nation
 */
internal object ChineseNameFlagProvider : Function0<Boolean> {
    /**
     * Implements Function0 so the object can be passed straight to lazy().
     */
    override fun invoke(): Boolean = LanguageUtils.isChinese()
}
