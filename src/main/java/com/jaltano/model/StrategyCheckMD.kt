/*
 * Reply read by Gson with a single need_exchange flag, which stays false when absent.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

class StrategyCheckMD {
    @SerializedName("need_exchange") var needChange = false    // 是否需要兑换
}
