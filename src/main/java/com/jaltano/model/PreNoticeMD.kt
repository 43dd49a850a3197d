/*
 * Wraps a PreNotice so Gson can read it from a JSON "notice" key.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class PreNoticeMD(
    @SerializedName("notice")
    val notice: PreNotice
)
