/*
 * Serializable user summary: security and binding flags, KYC level with acceptance times, login
 * and register times, trade count, USDT volume, and blacklist and merchant flags.
 */
package com.jaltano.otc

import java.io.Serializable

interface IOTCOtherSummary: Serializable {
    val assetPinEnabled: Boolean
    val name: String
    val totalTxNum: Int
    val nickname: String
    val kycLevel: Int
    val advancedAcceptedAt: String
    val basicAcceptedAt: String
    val registerAt: String
    val lastLoginTime: String
    val totalVolumeUsdt: String
    val otpEnable: Boolean
    val isEmailBound: Boolean
    val isMobileBound: Boolean
    val isBlacklist: Boolean
    val isMerchant: Boolean
}
