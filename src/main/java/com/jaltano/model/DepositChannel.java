package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body that sets which account an asset's deposits are credited to.
 */
public class DepositChannel {
    /**
     * Gson writes the constant names, "SPOT" and "FUNDING".
     */
    public enum DepositChannelType {
        SPOT, FUNDING
    }

    @SerializedName("target_account")
    private DepositChannelType type;

    public DepositChannel(DepositChannelType type) {
        this.type = type;
    }

    public DepositChannelType getType() {
        return type;
    }
}
