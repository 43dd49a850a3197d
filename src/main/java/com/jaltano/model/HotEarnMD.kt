/*
 * Wraps the elements array, which stays an empty list when that key is absent.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

class HotEarnMD {
    @SerializedName("elements")
    var elements : List<HotEarnRec> = emptyList()
}
