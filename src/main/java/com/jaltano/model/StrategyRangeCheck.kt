/*
 * Gson target for a range check reply: whether more investment is needed, the minimum addition,
 * and profit-rate bounds.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

class StrategyRangeCheck {
    @SerializedName("need_add_invest")
    var needAdd = false

    @SerializedName("min_add_invest")
    var quoteAdd = ""

    @SerializedName("min_profit_rate")
    var minRate = ""

    @SerializedName("max_profit_rate")
    var maxRate = ""

    /**
     * Carries no annotation and starts at zero, so it keeps zero unless code or a "baseAdd" key
     * sets it.
     */
    var baseAdd: BigDecimal = BigDecimal.ZERO
}
