/*
 * Wraps the boards array, which stays an empty list when that key is absent.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

class HotDualMD {

    @SerializedName("boards")
    var boards : List<HotDualRec> = emptyList()
}
