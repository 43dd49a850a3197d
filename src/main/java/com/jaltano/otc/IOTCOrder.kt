/*
 * Serializable view of one OTC order; its nested user, payment, ad info and complaint types are
 * Serializable as well.
 */
package com.jaltano.otc

import java.io.Serializable

interface IOTCOrder: Serializable {
    val paymentTypeId: String?
    val amount: String
    val adsType: Int
    val sellerCid: String
    val buyerCid: String
    val showRefer: Int
    val prePayAccountId: String
    val totalPrice: String
    val createdAt: String
    val updatedAt: String
    val merchantPhone: String?
    val status: Int
    /**
     * Either party may be null, as may merchantPhone, complain and paymentTypeId.
     */
    val buyer: IOTCOrderUser?
    val seller: IOTCOrderUser?
    val orderNumber: String
    val bu: Constants.OTCOrderBu
    val currency: String
    val price: String
    val tokenType: String
    val referCode: String
    val payStatus: Int
    val payments: List<IOTCPayment>
    val adInfo: IOTCAdInfo
    val callMerchant: Boolean // 是否可以联系商家标识
    val complain: IOTCComplain?
}
