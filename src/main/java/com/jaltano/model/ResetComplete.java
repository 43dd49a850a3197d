/*
 * Gson body carrying a reset token and an encrypted new password; the password can only be set,
 * never read back, while the token has both getter and setter.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class ResetComplete {

    @SerializedName("encrypted_new_password")
    private String encryptedPassword;

    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }

    public void setEncryptedPassword(String encryptedPassword) {
        this.encryptedPassword = encryptedPassword;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
