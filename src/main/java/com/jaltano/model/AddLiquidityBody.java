/*
 * Request body for adding liquidity. It is built once through its constructor and then serialized
 * to JSON under the annotated keys. There are no getters or setters, so the values cannot be
 * changed after construction.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class AddLiquidityBody {

    @SerializedName("market_uuid")
    private String marketUuid;
    @SerializedName("base_amount")
    private String baseAmount;
    @SerializedName("quote_amount")
    private String quoteAmount;
    @SerializedName("guid")
    private String guId;
    @SerializedName("encrypted_asset_pin")
    private String encryptedAssetPin;

    /**
     * Stores the arguments exactly as given, with no checks. A null argument stays null in the
     * body.
     */
    public AddLiquidityBody(String marketUuid, String baseAmount, String quoteAmount, String guId, String encryptedAssetPin) {
        this.marketUuid = marketUuid;
        this.baseAmount = baseAmount;
        this.quoteAmount = quoteAmount;
        this.guId = guId;
        this.encryptedAssetPin = encryptedAssetPin;
    }

}
