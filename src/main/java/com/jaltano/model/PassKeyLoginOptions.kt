/*
 * Carries the identity string, which Gson writes under the identity key.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class PassKeyLoginOptions(
  @SerializedName("identity") var identity: String
)
