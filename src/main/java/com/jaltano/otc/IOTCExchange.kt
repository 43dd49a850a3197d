/*
 * Read-only view close to IOTCAd, but its type is a String, and it adds showBm, totalAmount,
 * updatedTime and manualUpdatedAt; not Serializable.
 */
package com.jaltano.otc

interface IOTCExchange {
    val id: String
    val cid: String
    val showBm: String
    val currency: String
    val currencyPrecision: Int
    val type: String
    val tokenType: String
    val tokenPrecision: Int
    val minPay: String
    val price: String
    val remainAmount: String
    val totalAmount: String
    val paymentId: Int
    val payment: String
    val remark: String
    val updatedTime: String
    val manualUpdatedAt: String
}
