/*
 * Unwraps the id nested under "kyc_request". getRequestId throws NullPointerException if that
 * object was absent.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class KYCStartResult {
    @SerializedName("kyc_request")
    private KYCRequest request;

    public String getRequestId() {
        return request.id;
    }

    private class KYCRequest {
        @SerializedName("id")
        private String id;
    }
}
