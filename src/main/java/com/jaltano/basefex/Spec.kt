/*
 * Maps the spec endpoint's xPerContract JSON field to a string.
 */
package com.jaltano.basefex

import com.google.gson.annotations.SerializedName

data class Spec(
  @SerializedName("xPerContract")
  val xPerContract: String,
)
