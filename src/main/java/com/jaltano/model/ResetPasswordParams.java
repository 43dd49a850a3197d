/*
 * Mutable Gson model holding the inputs of a password-reset request: an identity with its nation
 * code, a two-factor code, channel and token, and a verification code. Every field is a String
 * with a plain getter and setter and no checks, so any field left unset stays null.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class ResetPasswordParams {

    @SerializedName("identity")
    private String identity;

    /**
     * Each JSON key comes from SerializedName, so renaming a Java field does not change the wire
     * format.
     */
    @SerializedName("nation_code")
    private String nationCode;

    @SerializedName("two_fa_code")
    private String twoFaCode;

    @SerializedName("two_fa_channel")
    private String twoFaChannel;

    @SerializedName("two_fa_token")
    private String twoFaToken;

    @SerializedName("verification_code")
    private String verificationCode;

    public String getIdentity() {
        return identity;
    }

    public String getNationCode() {
        return nationCode;
    }

    public String getTwoFaChannel() {
        return twoFaChannel;
    }

    public String getTwoFaCode() {
        return twoFaCode;
    }

    public String getTwoFaToken() {
        return twoFaToken;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setNationCode(String nationCode) {
        this.nationCode = nationCode;
    }

    public void setTwoFaChannel(String twoFaChannel) {
        this.twoFaChannel = twoFaChannel;
    }

    public void setTwoFaCode(String twoFaCode) {
        this.twoFaCode = twoFaCode;
    }

    public void setTwoFaToken(String twoFaToken) {
        this.twoFaToken = twoFaToken;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
