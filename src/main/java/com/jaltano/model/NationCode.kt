/*
 * Holds one country entry read by Gson, with English and Chinese names, alpha2 and alpha3 codes,
 * and a nation code.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

class NationCode(
    @SerializedName("name_en")
    val nameEn: String,
    @SerializedName("name_cn")
    val nameCn: String,
    @SerializedName("alpha2")
    val alpha2: String,
    @SerializedName("alpha3")
    val alpha3: String,
    @SerializedName("nation_code")
    val nationCode: String
)
