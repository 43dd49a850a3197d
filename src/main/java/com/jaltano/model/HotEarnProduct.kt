/*
 * Mutable data holder for one product entry, with value-based equality and copy.
 */
package com.jaltano.model

data class HotEarnProduct(
    var id: String,
    var symbol: String,
    var title: String,
    var subTitle: String,
    var rate: String,
    var isLadder: Boolean,
    var type: HotEarnType
)
