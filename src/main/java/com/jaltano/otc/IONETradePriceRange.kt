/*
 * Serializable price range whose max and min each hold fiat and token values.
 */
package com.jaltano.otc

import java.io.Serializable

interface IONETradePriceRange: Serializable {
    val max: IONETradePriceRangeValue
    val min: IONETradePriceRangeValue
}
