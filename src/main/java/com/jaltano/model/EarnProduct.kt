package com.jaltano.model

/**
 * Data class, so equals and copy cover all four fields.
 */
data class EarnProduct(
        var id: String,//币种id
        var symbol: String,//币种简称
        var rate: String,//产品年化收益率
        var type: HotEarnType//灵活型/定期产品
)
