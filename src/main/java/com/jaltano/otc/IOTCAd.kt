/*
 * Read-only view of one ad, with prices and amounts as strings and precisions and type as Int;
 * unlike most views here, it is not Serializable.
 */
package com.jaltano.otc

interface IOTCAd {
    val id: String
    val cid: String
    val currency: String
    val currencyPrecision: Int
    val price: String
    val remainAmount: String
    val tokenType: String
    val tokenPrecision: Int
    val type: Int
    val minPay: String
    val payment: String
    val paymentId: Int
    val remark: String
    val userName: String
    val tradeWithBM: String
    val totalTimes: String
    val monthRate: String
    val updatedAt: String
    val createdAt: String
}
