/*
 * Gson-decoded profit or loss for one symbol, both kept as strings.
 */
package com.jaltano.basefex

import com.google.gson.annotations.SerializedName

data class ClosePositionPNL(
        @SerializedName("symbol")
        val symbol: String,
        @SerializedName("pnl")
        val pnl: String
)
