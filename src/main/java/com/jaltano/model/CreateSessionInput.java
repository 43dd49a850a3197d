/*
 * Carries an identity, a password and an OTP code, which Gson serializes under the keys identity,
 * password and otp_code. Values are set only through the nested Builder and read back through the
 * getters.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class CreateSessionInput {
    @SerializedName("identity")
    private String identity;
    @SerializedName("password")
    private String password;
    @SerializedName("otp_code")
    private String otpCode;

    public String getIdentity() {
        return identity;
    }

    /**
     * Returns the value set through Builder.otpCode and serialized as otp_code.
     */
    public String getOptCode() {
        return otpCode;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String toString() {
        // Builds multi-line text that starts with a newline; any field left unset appears as null.
        final StringBuilder sb = new StringBuilder();
        sb.append("\nclass CreateSessionInput {\n");
        sb.append("  identity: ").append(identity).append("\n");
        sb.append("  password: ").append(password).append("\n");
        sb.append("  otpCode: ").append(otpCode).append("\n");
        sb.append("}\n");
        return sb.toString();
    }

    private CreateSessionInput(Builder builder) {
        identity = builder.identity;
        password = builder.password;
        otpCode = builder.otpCode;
    }

    public static final class Builder {
        private String identity;
        private String password;

        private String otpCode;

        public Builder identity(String identity) {
            this.identity = identity;
            return this;
        }

        public Builder password(String password) {
            this.password = password;
            return this;
        }

        public Builder otpCode(String otpCode) {
            this.otpCode = otpCode;
            return this;
        }

        /**
         * Any field left unset reaches the new object as null; build() performs no checks.
         */
        public CreateSessionInput build() {
            return new CreateSessionInput(this);
        }
    }
}
