/*
 * Gson-mapped record pairing an optional HotEarnType with two string ids that default to empty.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

class HotEarnRec {

    @SerializedName("product_type")
    var type: HotEarnType? = null

    @SerializedName("product_id")
    var pid: String = ""

    @SerializedName("board_id")
    var bid: String = ""

}
