/*
 * Holds a request to check a code, tagged with an operation type and tied to an email, or to a
 * nation code plus a mobile number. Gson serializes it with the snake_case keys in
 * @SerializedName. Only the nested Builder creates instances.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class CreateVerificationVerifyInput {
    /**
     * A shorter list than CreateSendVerificationCodeInput.Type; modify_otp is not among that
     * enum's constants. Gson sends each constant by its name, such as reset_password.
     */
    public enum Type {
        register, rebind_email, rebind_mobile, modify_otp, reset_password
    }

    @SerializedName("type")
    private Type type;
    @SerializedName("email")
    private String email;
    @SerializedName("nation_code")
    private String nationCode;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("code")
    private String code;

    private CreateVerificationVerifyInput(Builder builder) {
        type = builder.type;
        email = builder.email;
        nationCode = builder.nationCode;
        mobile = builder.mobile;
        code = builder.code;
    }

    /**
     * No constructor is declared, so the implicit public one applies; build() accepts any
     * combination of set fields.
     */
    public static final class Builder {
        private Type type;
        private String email;
        private String nationCode;
        private String mobile;
        private String code;

        public Builder type(Type type) {
            this.type = type;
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

        public Builder code(String code) {
            this.code = code;
            return this;
        }

        public CreateVerificationVerifyInput build() {
            return new CreateVerificationVerifyInput(this);
        }
    }
}
