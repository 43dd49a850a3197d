/*
 * Holds one token string, which stays null until Gson reads a token key.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

class PassKeyToken {
  @SerializedName("token") var token: String? = null

}
