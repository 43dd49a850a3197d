/*
 * Builds the login body once through a Builder and hands it to Gson, which reads the private
 * fields since the class has no getters. The body has the identity, a password field, an encrypted
 * password field, an optional second factor, an unusual verification token and a nation code.
 * Which of these a caller sets decides which keys the server sees.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the login request. Fields left null are left out of the JSON.
 */
public class CreateLoginInput {
    /**
     * Gson writes these constants by name, so GA, SMS and EMAIL are the wire values.
     */
    public enum TwoFactorChannel {
        GA, SMS, EMAIL
    }

    @SerializedName("identity")
    private String identity;
    @SerializedName("password")
    private String password;
    /**
     * The wire key is encrypted_password; the Java name encryptPassword differs, so renaming the
     * field keeps the JSON but changing the SerializedName does not.
     */
    @SerializedName("encrypted_password")
    private String encryptPassword;
    /**
     * Nothing here requires twoFactorCode to come with it; the Builder sets each of the two on its
     * own.
     */
    @SerializedName("two_factor_channel")
    private TwoFactorChannel twoFactorChannel;
    @SerializedName("two_factor_code")
    private String twoFactorCode;
    @SerializedName("unusual_verification_token")
    private String unusualVerificationToken;
    @SerializedName("nation_code")
    private String nationCode;

    /**
     * Copies the builder's values as they are at build(); later builder calls don't change this
     * input.
     */
    private CreateLoginInput(Builder builder) {
        this.identity = builder.identity;
        this.password = builder.password;
        this.encryptPassword = builder.encryptPassword;
        this.twoFactorChannel = builder.twoFactorChannel;
        this.twoFactorCode = builder.twoFactorCode;
        this.unusualVerificationToken = builder.unusualVerificationToken;
        this.nationCode = builder.nationCode;
    }

    /**
     * Setters chain and the last value for a field wins; build() can be called again to make
     * another input.
     */
    public static final class Builder {
        private String identity;
        private String password;
        private String encryptPassword;
        private TwoFactorChannel twoFactorChannel;
        private String twoFactorCode;
        private String unusualVerificationToken;
        private String nationCode;

        public Builder() {}

        public Builder identity(String identity) {
            this.identity = identity;
            return this;
        }

        public Builder password(String password) {
            this.password = password;
            return this;
        }

        public Builder encryptPassword(String encryptPassword) {
            this.encryptPassword = encryptPassword;
            return this;
        }

        public Builder twoFactorChannel(TwoFactorChannel twoFactorChannel) {
            this.twoFactorChannel = twoFactorChannel;
            return this;
        }

        public Builder twoFactorCode(String twoFactorCode) {
            this.twoFactorCode = twoFactorCode;
            return this;
        }

        public Builder unusualVerificationToken(String unusualVerificationToken) {
            this.unusualVerificationToken = unusualVerificationToken;
            return this;
        }

        public Builder nationCode(String nationCode) {
            this.nationCode = nationCode;
            return this;
        }

        public CreateLoginInput build() {
            return new CreateLoginInput(this);
        }
    }
}
