/*
 * Wraps the JSON "positions" array, which Gson reads into a list of Position.
 */
package com.jaltano.basefex

import com.google.gson.annotations.SerializedName

data class PositionAccount(
    @SerializedName("positions")
    val positions: List<Position>
)
