/*
 * Maps a JSON account summary onto IOTCOtherSummary through Gson, with one constructor property
 * per snake_case key.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

/**
 * Some Kotlin names differ from their keys, so search by the SerializedName value: otp_enabled
 * fills otpEnable. kyc_level and total_tx_num arrive as Int, while total_volume_usdt and the *_at
 * and last_login_time values stay String for callers to parse. Renaming a property is harmless,
 * but changing a key string breaks parsing.
 */
class OTCOtherSummary(
    @SerializedName("nickname")
    override val nickname: String,
    @SerializedName("is_email_bound")
    override val isEmailBound: Boolean,
    @SerializedName("is_mobile_bound")
    override val isMobileBound: Boolean,
    @SerializedName("total_volume_usdt")
    override val totalVolumeUsdt: String,
    @SerializedName("register_at")
    override val registerAt: String,
    @SerializedName("asset_pin_enabled")
    override val assetPinEnabled: Boolean,
    @SerializedName("otp_enabled")
    override val otpEnable: Boolean,
    @SerializedName("name")
    override val name: String,
    @SerializedName("kyc_level")
    override val kycLevel: Int,
    @SerializedName("basic_accepted_at")
    override val basicAcceptedAt: String,
    @SerializedName("advanced_accepted_at")
    override val advancedAcceptedAt: String,
    @SerializedName("total_tx_num")
    override val totalTxNum: Int,
    @SerializedName("is_merchant")
    override val isMerchant: Boolean,
    @SerializedName("is_blacklist")
    override val isBlacklist: Boolean,
    @SerializedName("last_login_time")
    override val lastLoginTime: String
) : IOTCOtherSummary
