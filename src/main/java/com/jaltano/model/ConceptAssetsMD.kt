/*
 * Gson wrapper for an assets array; a missing key leaves an empty list.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

class ConceptAssetsMD {
    @SerializedName("assets")
    var assets: List<ConceptAsset> = ArrayList()
}
