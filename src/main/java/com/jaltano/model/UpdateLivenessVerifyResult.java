/*
 * Gson-mapped result holding a single boolean state flag, which is false when the key is absent.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class UpdateLivenessVerifyResult {

    @SerializedName("state")
    private boolean state;

    public boolean getState() {
        return state;
    }

}
