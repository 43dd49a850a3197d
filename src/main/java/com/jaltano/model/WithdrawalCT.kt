/*
 * Gson maps one page of withdrawals together with its Pagination2 paging data.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class WithdrawalCT(

    @SerializedName("withdrawals")
    var withdrawals: List<Withdrawal>,
    @SerializedName("pagination")
    var pagination: Pagination2
)
