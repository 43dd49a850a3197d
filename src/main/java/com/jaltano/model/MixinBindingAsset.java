/*
 * Pairs an Asset record with display and gateway names, a guid and a withdrawal scale, all decoded
 * by Gson. MixinAccount reads its name, symbol and logo through getAsset().
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MixinBindingAsset implements Serializable {

    @SerializedName("asset")
    private Asset asset;

    @SerializedName("display_name")
    private String displayName;

    @SerializedName("gateway_name")
    private String gatewayName;

    @SerializedName("guid")
    private String guid;

    /**
     * A primitive int, so a missing withdrawal_scale key reads as 0.
     */
    @SerializedName("withdrawal_scale")
    private int withdrawScale;

    public Asset getAsset() {
        return asset;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGatewayName() {
        return gatewayName;
    }

    public String getGuid() {
        return guid;
    }

    public int getWithdrawScale() {
        return withdrawScale;
    }
}
