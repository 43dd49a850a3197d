/*
 * Gson fills the page-position fields, and before parsing the defaults describe page 1 of 1
 * holding 10 records.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

class Pagination2 {
    @SerializedName("current_page")
    var curPage: Int = 1

    @SerializedName("per_page")
    var pageSize: Int = 10

    @SerializedName("total_pages")
    var totalPage: Int = 1

    @SerializedName("total_records")
    var totalSize : Int = 10
}
