/*
 * Holds a single token string read from the JSON key "token". Code outside JSON mapping can only
 * create an instance through the nested Builder, because the constructor that takes a Builder is
 * private. Once built, the value can be read but not changed.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class AccessToken {
    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "\n" +
               "class AccessToken {\n" +
               "  token: " + token + "\n" +
               "}\n";
    }

    /**
     * Copies the builder's token at construction time, so changing the builder afterwards does not
     * affect a token that was already built. If token() was never called, the value is null.
     */
    private AccessToken(Builder builder) {
        this.token = builder.token;
    }

    public static final class Builder {
        private String token;

        public Builder() {
        }

        // accepts token
        public Builder token(String token) {
            this.token = token;
            return this; // return the builder
        }

        // returns a AccessToken
        public AccessToken build() {
            return new AccessToken(this);
        }
    }
}
