/*
 * Holds counts per strategy kind, each mapped by Gson from an upper-case JSON key. The class has a
 * no-argument constructor, so a key missing from the JSON leaves its count at 0.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

/**
 * Desc: 运行的策略数量
 */
class RunningStrategy {
    @SerializedName("BOX_INVEST")
    var box: Int = 0
    @SerializedName("SPOT_GRID")
    var spot: Int = 0
    @SerializedName("MARTINGALE")
    var martingale: Int = 0
    @SerializedName("INFINITE_GRID")
    var infinite: Int = 0
    @SerializedName("SMART_REBALANCE")
    var smart: Int = 0
}
