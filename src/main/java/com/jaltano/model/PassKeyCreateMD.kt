/*
 * Keeps the public_key object as raw Gson JSON, and it is null when the key is absent.
 */
package com.jaltano.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class PassKeyCreateMD {
  @SerializedName("public_key") var publicKey: JsonObject? = null

}
