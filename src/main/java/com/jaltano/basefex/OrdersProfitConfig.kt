package com.jaltano.basefex

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 止益配置
 * **/
data class OrdersProfitConfig(
        @SerializedName("stop") val stop: String?,
        @SerializedName("loss") val loss: String?) : Serializable {
}
