/*
 * Serializable per-asset view with amounts as strings; assetUuid, name and icon alone are mutable.
 */
package com.jaltano.otc

import java.io.Serializable

interface IOTCAccount: Serializable {
    val scale: Int
    val otcAvailable: String
    val otcLocked: String
    val xnAvailable: String
    val xnLocked: String
    var assetUuid: String
    var name: String
    var icon: String
}
