package com.jaltano.model

import com.google.gson.annotations.SerializedName

/**
 * What a sign-up returns: the new customer and a session token, so the user is signed in at once.
 */
data class RegisterResult(
    @SerializedName("customer") val customer: Customer,
    @SerializedName("token") val token: String
)
