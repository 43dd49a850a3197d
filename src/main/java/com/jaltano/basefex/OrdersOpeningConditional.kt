package com.jaltano.basefex

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 条件的类型
 * @param type 条件单类型
 * @param price 止损条件单所填写的止损条件
 * @param priceType 止损条件单价格类型
 */
data class OrdersOpeningConditional(
        @SerializedName("type") val type: String,
        @SerializedName("price") val price: String,
        @SerializedName("priceType") val priceType: String) : Serializable {
}
