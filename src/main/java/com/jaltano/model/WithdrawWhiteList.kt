/*
 * Carries one whitelist address entry; Serializable lets it pass through Java serialization.
 */
package com.jaltano.model

import java.io.Serializable

class WithdrawWhiteList(
    var assetUuid: String,
    var address: String,
    var memo: String?,
    var tag: String,
    var gatewayName: String?
) : Serializable
