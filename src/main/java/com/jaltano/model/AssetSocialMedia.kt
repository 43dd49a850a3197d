/*
 * Holds social link strings mapped from capitalized JSON keys such as "Twitter"; any of them may
 * be null.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

class AssetSocialMedia(
    @SerializedName("Twitter") val twitter: String?,
    @SerializedName("Facebook") val facebook: String?,
    @SerializedName("Github") val github: String?,
    @SerializedName("Telegram") val telegram: String?,
    @SerializedName("Medium") val medium: String?
)
