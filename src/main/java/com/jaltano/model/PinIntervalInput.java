/*
 * Request body sent through Gson as interval and encrypted_asset_pin; both values are fixed by the
 * constructor and have no getters.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class PinIntervalInput {
    @SerializedName("interval")
    private Customer.PinInterval pinInterval;
    @SerializedName("encrypted_asset_pin")
    private String encryptedPin;

    public PinIntervalInput(Customer.PinInterval pinInterval, String encryptedPin) {
        this.pinInterval = pinInterval;
        this.encryptedPin = encryptedPin;
    }
}
