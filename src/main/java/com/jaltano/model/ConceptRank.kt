/*
 * Serializable ranking result: the ranked assets plus the rank key, top-N count and periods, which
 * are kept as strings. Assets stay null when absent.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ConceptRank : Serializable {
    // 概念标的物列表
    @SerializedName("assets")
    var assets: List<ConceptAsset>? = null

    // 概念项目排名的依据
    @SerializedName("rank_key")
    var rankKey = ""
    // 排名最靠前的N项
    @SerializedName("top_k")
    var topK = ""
    // 排名的时间范围
    @SerializedName("periods")
    var periods = ""
}
