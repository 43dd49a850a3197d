/*
 * Wraps a page of deposits together with its pagination details, as parsed by Gson.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class DepositCT(@SerializedName("deposits")var deposits :List<Deposit>,
                    @SerializedName("pagination")var pagination: Pagination2)
