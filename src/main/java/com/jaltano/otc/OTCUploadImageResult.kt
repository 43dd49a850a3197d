/*
 * Reads an uploaded image's path from JSON key path and compares by value.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

data class OTCUploadImageResult(
    @SerializedName("path")
    override val path: String
) : IOTCUploadImageResult
