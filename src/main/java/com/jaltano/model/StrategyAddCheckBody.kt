/*
 * JSON request body that carries only the strategy id, under the key strategy_id.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class StrategyAddCheckBody(
        @SerializedName("strategy_id") var id: Int)
