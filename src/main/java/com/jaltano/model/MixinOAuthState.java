/*
 * Reports the Mixin authorization state together with its authorization time and mobile number, as
 * decoded from JSON.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class MixinOAuthState {

    /**
     * Kept as the raw string rather than a Date.
     */
    @SerializedName("authorized_at")
    private String authorizedAt;

    @SerializedName("mixin_mobile")
    private String mobile;

    /**
     * Read from is_safe_mixin, and false when that key is absent.
     */
    @SerializedName("is_safe_mixin")
    private boolean newMixin;

    @SerializedName("state")
    private State state;

    public String getAuthorizedAt() {
        return authorizedAt;
    }

    public String getMobile() {
        return mobile;
    }

    public State getState() {
        return state;
    }

    public boolean isNewMixin() {
        return newMixin;
    }

    public enum State {
        UNAUTHORIZED, AUTHORIZED, INVALID_AUTHORIZATION
    }
}
