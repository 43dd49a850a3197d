/*
 * Carries the single string Gson reads from the JSON "secret" key, exposed read-only.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class OTPSecretResult {


    @SerializedName("secret")
    private String secret;

    public String getSecret() {
        return secret;
    }
}
