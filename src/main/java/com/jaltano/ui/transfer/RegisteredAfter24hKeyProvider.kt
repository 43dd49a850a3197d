/*
 * Builds a key string from a fixed prefix and the logged-in user's id, so each user gets a
 * separate key.
 */
package com.jaltano.ui.transfer

import app.util.AppUtils

internal object RegisteredAfter24hKeyProvider : () -> (String) {
    override fun invoke() = "mixin_reg_after_24h_no_quota_" + AppUtils.loginUser.userId
}
