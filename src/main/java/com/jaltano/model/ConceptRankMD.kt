/*
 * Gson wrapper for a ranking object; it stays null when the key is missing.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

class ConceptRankMD {
    @SerializedName("ranking")
    var ranks: ConceptRank? = null
}
