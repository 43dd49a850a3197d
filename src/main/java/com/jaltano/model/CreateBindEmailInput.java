/*
 * Gathers the bind-email fields through a Builder; the object is then only serialized by Gson,
 * since it has no getters. It carries two codes: the one sent to the new address and a
 * second-factor code for the chosen channel.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the bind-email request: the new address, the code sent to it and the second factor.
 */
public class CreateBindEmailInput {
    @SerializedName("email")
    private String email;
    /**
     * Sent as verification_code; the Java name verifyCode is not the wire key.
     */
    @SerializedName("verification_code")
    private String verifyCode;
    /**
     * Reuses the login enum, so the channel goes out as GA, SMS or EMAIL.
     */
    @SerializedName("two_factor_channel")
    private CreateLoginInput.TwoFactorChannel twoFactorChannel;
    @SerializedName("two_factor_code")
    private String twoFactorCode;

    /**
     * Takes the builder's values as they are at build(); unset fields stay null.
     */
    private CreateBindEmailInput(Builder builder) {
        this.email = builder.email;
        this.verifyCode = builder.verifyCode;
        this.twoFactorChannel = builder.twoFactorChannel;
        this.twoFactorCode = builder.twoFactorCode;
    }

    public static final class Builder {
        private String email;
        private String verifyCode;
        private CreateLoginInput.TwoFactorChannel twoFactorChannel;
        private String twoFactorCode;

        public Builder() {}

        public Builder email(String email) {
            this.email = email;
            return this;
        }

        public Builder verifyCode(String verifyCode) {
            this.verifyCode = verifyCode;
            return this;
        }

        public Builder twoFactorChannel(CreateLoginInput.TwoFactorChannel twoFactorChannel) {
            this.twoFactorChannel = twoFactorChannel;
            return this;
        }

        public Builder twoFactorCode(String twoFactorCode) {
            this.twoFactorCode = twoFactorCode;
            return this;
        }

        public CreateBindEmailInput build() {
            return new CreateBindEmailInput(this);
        }
    }
}
