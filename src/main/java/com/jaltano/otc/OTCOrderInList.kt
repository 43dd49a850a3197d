/*
 * Models an order as it appears in an order list, mapping the same JSON fields as OTCOrder onto
 * IOTCOrder with two differences. Buyer and seller are read from the keys buyer and seller instead
 * of buyer_info and seller_info, and paymentTypeId is declared non-null. Like OTCOrder, it keeps
 * the business code private and converts it on demand.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

/**
 * Both this class and OTCOrder implement IOTCOrder, so code typed against that interface accepts
 * either shape.
 */
class OTCOrderInList(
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
        @SerializedName("pay_account_id") override val paymentTypeId: String,
        @SerializedName("payment_accounts") override val payments: List<OTCPayment>,
        @SerializedName("ads_type") override val adsType: Int,
        @SerializedName("explain") override val complain: OTCComplain?,
        @SerializedName("buyer") override val buyer: OTCOrderUser?,
        @SerializedName("seller") override val seller: OTCOrderUser?,
        @SerializedName("buyer_cid") override val buyerCid: String,
        @SerializedName("seller_cid") override val sellerCid: String,
        @SerializedName("pre_pay_account_id") override val prePayAccountId: String,
        @SerializedName("is_allow_contact") override val callMerchant: Boolean,
        @SerializedName("contact_phone") override val merchantPhone: String?,
        @SerializedName("show_refer") override val showRefer: Int,
        @SerializedName("bu") private val buCode: Int
) : IOTCOrder {
    // The when is evaluated on each access with nothing cached, so a bad code throws again on
    // every read.
    override val bu: Constants.OTCOrderBu
        get() = when (buCode) {
            // For example, 1 yields NORMAL, 2 yields LIGHTNING, and anything else, such as 5,
            // throws when read.
            1 -> Constants.OTCOrderBu.NORMAL
            2 -> Constants.OTCOrderBu.LIGHTNING
            else -> throw RuntimeException()
        }
}
