/*
 * Carries a two-factor channel and code, a secret and an OTP code as a request body. Gson
 * serializes them under two_fa_channel, two_fa_code, secret and otp_code. It is created only
 * through the nested Builder.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class CreateUpdateOTPInput {
    @SerializedName("two_fa_channel")
    private CreateLoginInput.TwoFactorChannel channel;
    @SerializedName("two_fa_code")
    private String twoFactorCode;
    @SerializedName("secret")
    private String secret;
    @SerializedName("otp_code")
    private String otpCode;

    /**
     * Copies the four builder fields once, so later builder changes do not affect this instance.
     */
    private CreateUpdateOTPInput(Builder builder) {
        channel = builder.channel;
        twoFactorCode = builder.twoFactorCode;
        secret = builder.secret;
        otpCode = builder.otpCode;
    }

    /**
     * Setters may be called in any order and for any subset; fields never set stay null in the
     * built object.
     */
    public static final class Builder {
        private CreateLoginInput.TwoFactorChannel channel;
        private String twoFactorCode;
        private String otpCode;
        private String secret;

        public Builder() {}

        public Builder channel(CreateLoginInput.TwoFactorChannel channel) {
            this.channel = channel;
            return this;
        }

        public Builder twoFactorCode(String twoFactorCode) {
            this.twoFactorCode = twoFactorCode;
            return this;
        }

        public Builder otpCode(String otpCode) {
            this.otpCode = otpCode;
            return this;
        }

        public Builder secret(String secret) {
            this.secret = secret;
            return this;
        }

        public CreateUpdateOTPInput build() {
            return new CreateUpdateOTPInput(this);
        }
    }
}
