/*
 * Gson maps this single boolean to a one-key object under repeat. It is written as false until
 * set.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class InvestRepeatParam {

    /**
     * repeat : false
     */

    @SerializedName("repeat")
    private boolean repeat;

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }
}
