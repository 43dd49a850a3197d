/*
 * Gson wrapper for a concepts array; a missing key leaves an empty list.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

class ConceptMD {
    @SerializedName("concepts")
    var concepts : List<Concept> = ArrayList()
}
