/*
 * Two SMS switches, one for alert messages and one for trade messages, bound by Gson to snake_case
 * JSON keys.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class SMSSettings(@SerializedName("alert_message_enabled") var alertOn: Boolean,
                       @SerializedName("trade_message_enabled") var tradeOn: Boolean)
