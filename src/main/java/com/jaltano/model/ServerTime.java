/*
 * Holds a server timestamp read from the capitalized Timestamp key; boxed, so it is null when the
 * key is absent.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class ServerTime {
    @SerializedName("Timestamp")
    private Long ts;

    public Long getTs() {
        return ts;
    }
}
