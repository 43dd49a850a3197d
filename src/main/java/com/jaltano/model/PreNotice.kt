/*
 * Holds a notice id and nullable title, content, start and end strings read from JSON.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class PreNotice(
  @SerializedName("id") var id: String,
  @SerializedName("title") val title: String?,
  @SerializedName("content") val content: String?,
  @SerializedName("started_at") val start: String?,
  @SerializedName("ended_at") val end: String?
)
