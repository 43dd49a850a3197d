/*
 * Generic response envelope: a typed data payload plus a paging token that may arrive under either
 * page_token or pageToken. getPageToken merges the two spellings into one non-null value. equals,
 * hashCode and toString all go through that merged value rather than the raw fields, so they agree
 * with each other.
 */
package com.jaltano.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ApiData<T> {

  @SerializedName("data")
  private T data;

  @SerializedName(value = "page_token")
  private String pageToken;

  @SerializedName(value = "pageToken")
  private String pageTokenCamel;

  /**
   * Adds four spaces after each newline so a multi-line nested toString lines up under its label.
   */
  private String toIndentedString(Object obj) {
    if (obj == null) {
      return "null";
    }
    return obj.toString().replace("\n", "\n    ");
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ApiData<?> apiData = (ApiData<?>) o;
    // Comparing merged tokens makes an object with page_token "x" equal to one with pageToken "x",
    // and keeps equals consistent with hashCode.
    return Objects.equals(data, apiData.data)
        && Objects.equals(this.getPageToken(), apiData.getPageToken());
  }

  public T getData() {
    return data;
  }

  /**
   * page_token wins unless it is null or empty; only then is pageToken used. Example: page_token
   * "" and pageToken "abc" give "abc"; both absent give "".
   */
  public String getPageToken() {
    String token;
    if (TextUtils.isEmpty(pageToken)) {
      token = pageTokenCamel;
    } else {
      token = pageToken;
    }

    return token == null ? "" : token;
  }

  @Override
  public int hashCode() {
    return Objects.hash(data, this.getPageToken());
  }

  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("\nclass ApiData {\n");

    sb.append("    data: ").append(toIndentedString(data)).append("\n");
    sb.append("    pageToken: ").append(toIndentedString(this.getPageToken())).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
