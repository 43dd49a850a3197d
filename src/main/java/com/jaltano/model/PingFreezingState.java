/*
 * Read-only state parsed by Gson: a State of ACTIVE, COUNTING or FROZEN, a remaining-times count
 * and an expiry Date, exposed only through getters.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class PingFreezingState {

    @SerializedName("expired_at")
    private Date expiredAt;

    /**
     * A primitive, so it reads as 0 when the key is absent.
     */
    @SerializedName("remain_times")
    private int remainTimes;

    @SerializedName("state")
    private State state;

    public enum State {
        ACTIVE, COUNTING, FROZEN
    }

    public Date getExpiredAt() {
        return expiredAt;
    }

    public int getRemainTimes() {
        return remainTimes;
    }

    public State getState() {
        return state;
    }
}
