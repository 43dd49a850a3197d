/*
 * Holds a request to send a verification code: the channel to use, the operation type the code is
 * for, and the destination. The destination is an email, or a nation code plus a mobile number,
 * and there is also an optional token. Instances are made through the nested Builder, whose
 * build() copies the six fields. Gson serializes them under the snake_case keys from
 * @SerializedName, and toString renders them one per line.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class CreateSendVerificationCodeInput {
    public enum Channel {
        SMS, EMAIL
    }

    /**
     * Gson writes an enum by its constant name by default, so each constant is sent exactly as
     * spelled, for example rebind_mobile_new; renaming a constant changes the value sent.
     */
    public enum Type {
        register, login, bind_email, bind_mobile, unbind_mobile, rebind_email,
        rebind_mobile, rebind_mobile_new, rebind_email_new, reset_password, modify_password,
        set_pin, modify_pin, add_api_token, add_white_address, set_otp, withdrawal,
        add_otc_payment, modify_otc_payment, unusual_verification, visa_sell_coin,
        enable_device_authenticate, disable_device_authenticate, create_passkeys,
        withdrawal_basic, withdrawal_risk_basic, withdrawal_risk_extra, create_whitelist_address,
        batch_create_whitelist_address, create_whitelist_address_extra
    }

    @SerializedName("channel")
    private Channel channel;
    @SerializedName("type")
    private Type type;
    @SerializedName("email")
    private String email;
    @SerializedName("nation_code")
    private String nationCode;
    @SerializedName("mobile")
    private String mobile;
    /**
     * Sent under the key token; the builder sets it independently of the channel and destination
     * fields.
     */
    @SerializedName("token")
    private String token;

    @Override
    public String toString() {
        // The text starts with a newline, and a null field prints as null, because
        // StringBuilder.append(Object) writes "null" for a null reference.
        final StringBuilder sb = new StringBuilder();
        sb.append("\nclass CreateSendVerificationCodeInput {\n");
        sb.append("  channel: ").append(channel).append("\n");
        sb.append("  type: ").append(type).append("\n");
        sb.append("  email: ").append(email).append("\n");
        sb.append("  nationCode: ").append(nationCode).append("\n");
        sb.append("  mobile: ").append(mobile).append("\n");
        sb.append("  token: ").append(token).append("\n");
        sb.append("}\n");
        return sb.toString();
    }

    private CreateSendVerificationCodeInput(Builder builder) {
        channel = builder.channel;
        type = builder.type;
        email = builder.email;
        nationCode = builder.nationCode;
        mobile = builder.mobile;
        token = builder.token;
    }

    /**
     * No constructor is declared, so the implicit public no-argument one applies, and every field
     * starts null until its setter runs.
     */
    public static final class Builder {
        private Channel channel;
        private Type type;
        private String email;
        private String nationCode;
        private String mobile;
        private String token;

        public Builder channel(Channel channel) {
            this.channel = channel;
            return this;
        }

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

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public CreateSendVerificationCodeInput build() {
            return new CreateSendVerificationCodeInput(this);
        }
    }
}
