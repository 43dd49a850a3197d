/*
 * Serializable view of one merchant ad, with amounts and prices as strings and status, type and
 * display settings as Int codes.
 */
package com.jaltano.otc

import java.io.Serializable

interface IOTCMerchantsAds: Serializable {
    val id: String
    val cid: String
    val userName: String
    val type: Int
    val totalTimes: String
    val monthRate: String
    val rate: String
    /**
     * An Int, unlike the string amounts beside it.
     */
    val orderingAmount: Int
    val status: Int
    val currency: String
    val currencyPrecision: Int
    val price: String
    val remainAmount: String
    val totalAmount: String
    val minPay: String
    val limitPrice: String
    val payment: String
    val tokenType: String
    val tokenPrecision: Int
    val remark: String
    val showBm: Int
    val platform: Int
    val showRefer: Int
    val createdTime: String
    val updatedTime: String
    val manualUpdatedAt: String
}
