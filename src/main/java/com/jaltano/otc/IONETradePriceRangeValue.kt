/*
 * Serializable bound of a price range, given as fiat and token strings.
 */
package com.jaltano.otc

import java.io.Serializable

interface IONETradePriceRangeValue: Serializable {
    val fiat: String
    val token: String
}
