/*
 * Reads an upload's stored path from key imgpath, unlike OTCUploadImageResult's path key.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

class OTCPaymentUploadImageResult(
    @SerializedName("imgpath")
    override val path: String
) : IOTCUploadImageResult
