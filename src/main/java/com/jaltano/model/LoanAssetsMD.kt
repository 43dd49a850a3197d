/*
 * Wraps the JSON assets array as a list of LoanAsset, empty by default.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class LoanAssetsMD {
    @SerializedName("assets")
    var assets: List<LoanAsset> = ArrayList()
}
