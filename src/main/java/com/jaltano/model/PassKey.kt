/*
 * Describes one registered passkey by its ids, a name, its creation and last-use dates, and a
 * platform flag.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

import java.util.Date

class PassKey {
  @SerializedName("created_at") var create: Date? = null
  @SerializedName("latest_used_at") var lastUse: Date? = null
  @SerializedName("id") var id: String = ""
  @SerializedName("name") var name: String = ""
  @SerializedName("credential_id") var credId: String = ""
  /**
   * Stays true when the JSON has no is_android key.
   */
  @SerializedName("is_android") var isAndroid: Boolean = true

}
