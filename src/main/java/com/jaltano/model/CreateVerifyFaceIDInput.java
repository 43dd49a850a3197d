/*
 * Pairs a data string with a token, which Gson sends as data and biz_token, and is created through
 * the nested Builder.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class CreateVerifyFaceIDInput {
    @SerializedName("data")
    private String data;
    @SerializedName("biz_token")
    private String token;

    private CreateVerifyFaceIDInput(Builder builder) {
        this.data = builder.data;
        this.token = builder.token;
    }

    public static final class Builder {
        private String data;
        private String token;

        public Builder() {}

        public Builder data(String data) {
            this.data = data;
            return this;
        }

        /**
         * This setter fills the field that Gson writes under biz_token, not under token.
         */
        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public CreateVerifyFaceIDInput build() {
            return new CreateVerifyFaceIDInput(this);
        }
    }
}
