/*
 * Serializable trade limit: KYC level, total and remaining amounts, and asset symbol.
 */
package com.jaltano.otc

import java.io.Serializable

interface IOTCTradeLimit: Serializable {
    val kycLevel: Int
    val total: String
    val remaining: String
    val sellRemaining: String
    val assetSymbol: String
}
