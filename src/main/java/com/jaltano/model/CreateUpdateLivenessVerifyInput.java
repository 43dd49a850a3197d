/*
 * Wraps one string as the data key of a Gson-serialized request body.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class CreateUpdateLivenessVerifyInput {
    @SerializedName("data")
    private String data;

    public CreateUpdateLivenessVerifyInput(String data) {
        this.data = data;
    }
}
