/*
 * Holds the fields of a registration request, which Gson serializes under the snake_case keys
 * given by each @SerializedName. The constructor is private, so callers chain setters on the
 * nested Builder and then call build(), which copies every builder field into a new instance.
 * Nothing checks that the fields match the chosen RegisterType. An EMAIL registration that also
 * carries a mobile number, or that sets both password forms, is built without complaint.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class CreateRegisterInput {
    /**
     * Gson writes enum values by constant name by default, so the register_type key carries
     * "EMAIL" or "MOBILE".
     */
    public enum RegisterType {
        EMAIL, MOBILE
    }

    @SerializedName("register_type")
    private RegisterType registerType;
    @SerializedName("email")
    private String email;
    @SerializedName("nation_code")
    private String nationCode;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("verification_code")
    private String verificationCode;
    @SerializedName("password")
    private String password;
    @SerializedName("locale")
    private String locale;
    /**
     * invitation code
     */
    @SerializedName("invitation_code")
    private String invitationCode;
    @SerializedName("verification_token")
    private String verificationToken;
    /**
     * Sent as encrypted_password, beside the plain password key; the builder sets the two
     * independently, so both may be present.
     */
    @SerializedName("encrypted_password")
    private String encryptPassword;

    /**
     * Reads the builder's fields once, at build time, so later setter calls on the same Builder do
     * not change an object already built.
     */
    private CreateRegisterInput(Builder builder) {
        this.registerType = builder.registerType;
        this.email = builder.email;
        this.nationCode = builder.nationCode;
        this.mobile = builder.mobile;
        this.verificationCode = builder.verificationCode;
        this.password = builder.password;
        this.locale = builder.locale;
        this.invitationCode = builder.invitationCode;
        this.verificationToken = builder.verificationToken;
        this.encryptPassword = builder.encryptPassword;
    }

    public static final class Builder {
        private RegisterType registerType;
        private String email;
        private String nationCode;
        private String mobile;
        private String verificationCode;
        private String password;
        private String locale;
        private String invitationCode;
        private String verificationToken;
        private String encryptPassword;

        public Builder() {}

        public Builder registerType(RegisterType registerType) {
            this.registerType = registerType;
            return this;
        }

        public Builder email(String email) {
            this.email = email;
            return this;
        }

        public Builder nationCode(String nationCode) {
            this.nationCode = nationCode;
            return this;
        }

        public Builder mobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        public Builder verificationCode(String verificationCode) {
            this.verificationCode = verificationCode;
            return this;
        }

        public Builder password(String password) {
            this.password = password;
            return this;
        }

        public Builder locale(String locale) {
            this.locale = locale;
            return this;
        }

        public Builder invitationCode(String invitationCode) {
            this.invitationCode = invitationCode;
            return this;
        }

        public Builder verificationToken(String verificationToken) {
            this.verificationToken = verificationToken;
            return this;
        }

        public Builder encryptPassword(String encryptPassword) {
            this.encryptPassword = encryptPassword;
            return this;
        }

        /**
         * Each call returns a new instance, so a Builder can be reused; fields never set stay
         * null.
         */
        public CreateRegisterInput build() {
            return new CreateRegisterInput(this);
        }
    }
}
