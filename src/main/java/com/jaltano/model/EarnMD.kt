/*
 * Wraps the products list from JSON, which is empty if the key is missing.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

class EarnMD {
    @SerializedName("products")
    var products: List<Product> = listOf()
}
