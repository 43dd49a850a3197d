/*
 * Gson target holding one page of MixinAssetItem records together with its Pagination2 paging
 * data.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class MixinAssetDetail(
        @SerializedName("items")
        var items: List<MixinAssetItem>,
        @SerializedName("pagination")
        var pagination: Pagination2
)
