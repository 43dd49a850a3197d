/*
 * Price is nullable text, while size is a non-null Int.
 */
package com.jaltano.basefex

import com.google.gson.annotations.SerializedName

data class ClosePositionPNLInput(
    @SerializedName("price")
    val price: String?,
    @SerializedName("size")
    val size: Int

)
