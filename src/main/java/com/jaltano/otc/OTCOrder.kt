/*
 * Models one order's detail as Gson decodes it, renaming several JSON keys: order_serial to
 * orderNumber, token_amount to amount, paid to payStatus, explain to complain, and
 * is_allow_contact to callMerchant. The nullable fields paymentTypeId, complain, buyer, seller and
 * merchantPhone may be absent. The raw bu code stays private and is exposed only as an enum
 * through bu.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

/**
 * Buyer and seller come from the keys buyer_info and seller_info, whereas OTCOrderInList reads
 * them from buyer and seller.
 */
class OTCOrder (
        @SerializedName("created_at") override val createdAt: String,
        @SerializedName("currency") override val currency: String,
        @SerializedName("order_serial") override val orderNumber: String,
        @SerializedName("price") override val price: String,
        @SerializedName("status") override val status: Int,
        @SerializedName("token_amount") override val amount: String,
        @SerializedName("token_type") override val tokenType: String,
        @SerializedName("total_price") override val totalPrice: String,
        @SerializedName("updated_at") override val updatedAt: String,
        @SerializedName("paid") override val payStatus: Int,
        @SerializedName("refer_code") override val referCode: String,
        @SerializedName("ads_info") override val adInfo: OTCAdInfo,
        @SerializedName("pay_account_id") override val paymentTypeId: String?,
        @SerializedName("payment_accounts") override val payments: List<OTCPayment>,
        @SerializedName("ads_type") override val adsType: Int,
        @SerializedName("explain") override val complain: OTCComplain?,
        @SerializedName("buyer_info") override val buyer: OTCOrderUser?,
        @SerializedName("seller_info") override val seller: OTCOrderUser?,
        @SerializedName("buyer_cid") override val buyerCid: String,
        @SerializedName("seller_cid") override val sellerCid: String,
        @SerializedName("pre_pay_account_id") override val prePayAccountId: String,
        @SerializedName("is_allow_contact") override val callMerchant: Boolean,
        @SerializedName("contact_phone") override val merchantPhone: String?,
        @SerializedName("show_refer") override val showRefer: Int,
        @SerializedName("bu") private val buCode: Int
) : IOTCOrder {
    // The getter runs on every read, not during parsing, so an unknown code fails only when bu is
    // accessed.
    override val bu: Constants.OTCOrderBu
        get() = when (buCode) {
            // A code of 1 gives NORMAL and 2 gives LIGHTNING; any other value, such as 0 or 3,
            // throws a RuntimeException.
            1 -> Constants.OTCOrderBu.NORMAL
            2 -> Constants.OTCOrderBu.LIGHTNING
            else -> throw RuntimeException()
        }
}
