/*
 * Serializable view of one payment account entry, implemented by Gather, which Gson fills from
 * JSON.
 */
package com.jaltano.otc

import java.io.Serializable

interface IOTCGather: Serializable {
    val id: String
    val paymentMethodId: Int
    val accountId: String
    val isDefault: Boolean
    val isOn: Boolean
    val bank: String
    val bankExt: String
    val accountName: String
    val picture: String
    val taxNum: String
}
