/*
 * Holds one value, the total_btc string from JSON, exposed through a getter.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class MixinAccountSummary {

    @SerializedName("total_btc")
    private String totalBTC;

    public String getTotalBTC() {
        return totalBTC;
    }
}
