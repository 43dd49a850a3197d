/*
 * Serializable trade profile: contact and notice flags as Int, blacklist as Boolean, and counts
 * and rates as strings.
 */
package com.jaltano.otc

import java.io.Serializable

interface IOTCSummerData: Serializable {
    val userName: String
    val isContact: Int
    val phone: String
    val isNotice: Int
    val isBlacklist: Boolean
    val tradeTimes: String
    val sellTimes: String
    val buyTimes: String
    val finishRate: String
    val tradeMonth: String
}
