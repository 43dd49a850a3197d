/*
 * Generic envelope that Gson fills from a response carrying a data payload plus error_code,
 * error_msg and page_token keys. There are no setters, so every value comes from deserialization.
 * equals, hashCode and toString all cover the same four fields, which keeps the hashes of equal
 * objects equal.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class JaltanoResponse<T> {

    @SerializedName("data")
    private T data;

    /**
     * A primitive, so a response without this key leaves it at 0 rather than null.
     */
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("error_msg")
    private String errorMsg;
    @SerializedName("page_token")
    private String pageToken;

    /**
     * Returns "null" for a null value; otherwise indents every line after the first by four spaces
     * so a nested object's multi-line output stays under its label, e.g. "a\nb" becomes "a\n
     * b".
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // The getClass check above means a subclass instance never compares equal; the raw cast is
        // enough because data is compared with Objects.equals whatever T is.
        JaltanoResponse response = (JaltanoResponse) o;
        return Objects.equals(this.data, response.data) && Objects.equals(this.errorCode, response.errorCode) && Objects.equals(this.errorMsg, response.errorMsg) && Objects.equals(this.pageToken, response.pageToken);
    }

    public T getData() {
        return this.data;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public String getPageToken() {
        return this.pageToken;
    }

    @Override
    public int hashCode() {
        // errorCode is boxed so it joins the same hash as the fields that equals compares.
        return Objects.hash(this.data, Integer.valueOf(this.errorCode), this.errorMsg, this.pageToken);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n").append("class JaltanoResponse {\n");
        sb.append("    data: ").append(toIndentedString(this.data)).append("\n");
        sb.append("    errorCode: ").append(toIndentedString(Integer.valueOf(this.errorCode))).append("\n");
        sb.append("    errorMsg: ").append(toIndentedString(this.errorMsg)).append("\n");
        sb.append("    pageToken: ").append(toIndentedString(this.pageToken)).append("\n");
        sb.append("}");
        return sb.toString();
    }
}
