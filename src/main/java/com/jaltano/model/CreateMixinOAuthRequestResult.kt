package com.jaltano.model

import com.google.gson.annotations.SerializedName

/**
 * The parameters of a Mixin OAuth request, put into the Mixin app link.
 */
data class CreateMixinOAuthRequestResult(
    @SerializedName("client_id") val clientId: String,
    @SerializedName("scope") val scope: String,
    @SerializedName("state") val state: String
)
