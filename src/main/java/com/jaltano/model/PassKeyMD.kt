/*
 * Holds the passkeys list, which stays empty when the JSON lacks the key.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

class PassKeyMD {
  @SerializedName("passkeys") var passkeys: List<PassKey> = ArrayList()

}
