/*
 * Wraps one "status" value. An unmatched or absent value makes getStatus return null.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class LeverageAgreementStatus {
    @SerializedName("status")
    private Status status;

    public Status getStatus() {
        return status;
    }

    public enum Status {
        AGREED, NOT_AGREED
    }
}
