/*
 * Holds the is_agreed value, which stays false when the key is missing.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

class PolicyStatus {
  @SerializedName("is_agreed") var isAgreed: Boolean = false

}
