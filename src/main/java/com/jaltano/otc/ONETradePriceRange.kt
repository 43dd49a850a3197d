/*
 * Concrete price range for Gson parsing.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

class ONETradePriceRange: IONETradePriceRange {
    /**
     * Narrowed to the concrete class so Gson can build min and max; an interface type would need a
     * custom adapter.
     */
    @field:SerializedName("min")
    override val min: ONETradePriceRangeValue

    @field:SerializedName("max")
    override val max: ONETradePriceRangeValue

    constructor(min: ONETradePriceRangeValue, max: ONETradePriceRangeValue) {
        this.min = min
        this.max = max
    }
}
