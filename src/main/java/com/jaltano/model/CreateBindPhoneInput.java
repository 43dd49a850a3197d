/*
 * Gathers the bind-phone fields through a Builder, and is then only serialized by Gson, which
 * reads the private fields since there are no getters. The number and its nation code go under two
 * separate keys. The second factor is sent as a channel plus its code.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the bind-phone request: the new number, the code sent to it and the second factor.
 */
public class CreateBindPhoneInput {
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("nation_code")
    private String nationCode;
    /**
     * The wire key is verification_code, not the Java name; this holds the code sent to the new
     * number.
     */
    @SerializedName("verification_code")
    private String verifyCode;
    /**
     * Shares the login enum, so the wire values are GA, SMS and EMAIL.
     */
    @SerializedName("two_factor_channel")
    private CreateLoginInput.TwoFactorChannel twoFactorChannel;
    @SerializedName("two_factor_code")
    private String twoFactorCode;

    /**
     * Copies what the builder holds at build(); any field not set stays null.
     */
    private CreateBindPhoneInput(Builder builder) {
        this.mobile = builder.mobile;
        this.nationCode = builder.nationCode;
        this.verifyCode = builder.verifyCode;
        this.twoFactorChannel = builder.twoFactorChannel;
        this.twoFactorCode = builder.twoFactorCode;
    }

    public static final class Builder {
        private String mobile;
        private String nationCode;
        private String verifyCode;
        private CreateLoginInput.TwoFactorChannel twoFactorChannel;
        private String twoFactorCode;

        public Builder() {}

        public Builder mobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        public Builder nationCode(String nationCode) {
            this.nationCode = nationCode;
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

        public CreateBindPhoneInput build() {
            return new CreateBindPhoneInput(this);
        }
    }
}
