/*
 * One coin in a strategy's holdings: its symbol, its decimal scale (8 by default) and its amount
 * as text.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

class StrategyAsset {
    @SerializedName("symbol") var symbol = ""       // 币种名称
    @SerializedName("scale") var scale = 8              // 币种精度
    @SerializedName("amount") var amount = ""            // 配比数量
}
