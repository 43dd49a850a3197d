/*
 * Request body for removing liquidity: a market uuid, share ratio and guid fixed at construction,
 * plus an encrypted asset PIN that its setter can replace later, all sent through Gson.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class RemoveLiquidityBody {
    @SerializedName("market_uuid")
    private String marketUuid;

    @SerializedName("share_ratio")
    private String shareRatio;

    @SerializedName("guid")
    private String guid;

    @SerializedName("encrypted_asset_pin")
    private String encryptedAssetPin;

    public RemoveLiquidityBody(String marketUuid, String shareRatio, String guid, String encryptedAssetPin) {
        this.marketUuid = marketUuid;
        this.shareRatio = shareRatio;
        this.guid = guid;
        this.encryptedAssetPin = encryptedAssetPin;
    }

    public void setEncryptedAssetPin(String encryptedAssetPin) {
        this.encryptedAssetPin = encryptedAssetPin;
    }
}
