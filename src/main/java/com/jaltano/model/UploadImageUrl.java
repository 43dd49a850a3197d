/*
 * Gson-mapped wrapper whose value field is read from the JSON key url.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class UploadImageUrl {

    @SerializedName("url")
    private String value;

    public String getValue() {
        return value;
    }

}
