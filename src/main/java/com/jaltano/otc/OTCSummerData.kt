/*
 * Maps a user's trading summary from JSON onto IOTCSummerData through Gson key annotations.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

/**
 * Counts and finish_rate arrive as String, not numbers. is_notice_order and is_allow_contact are
 * Int, held in isNotice and isContact, and only is_blacklist is a Boolean.
 */
class OTCSummerData(
    @SerializedName("user_name")
    override val userName: String,
    @SerializedName("trade_times")
    override val tradeTimes: String,
    @SerializedName("buy_times")
    override val buyTimes: String,
    @SerializedName("sell_times")
    override val sellTimes: String,
    @SerializedName("trade_month")
    override val tradeMonth: String,
    @SerializedName("finish_rate")
    override val finishRate: String,
    @SerializedName("is_notice_order")
    override val isNotice: Int,
    @SerializedName("is_allow_contact")
    override val isContact: Int,
    @SerializedName("contact_phone")
    override val phone: String,
    @SerializedName("is_blacklist")
    override val isBlacklist: Boolean
) : IOTCSummerData
