/*
 * Serializable read-only view of a reference price held as a string.
 */
package com.jaltano.otc

import java.io.Serializable

interface IONETradeAssetReferPrice: Serializable {
    val value: String
}
