/*
 * Describes a transfer of one asset between two account types, with an optional market id for each
 * side, as a Gson-serialized body. Unlike the builder-based inputs here, it is filled by one
 * public constructor.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class CreateTransferInput {
    @SerializedName("asset_uuid")
    private String assetUuid;

    @SerializedName("from_account_type")
    private AccTypes fromType;

    @SerializedName("to_account_type")
    private AccTypes toType;

    @SerializedName("amount")
    private String amount;

    @SerializedName("from_market_uuid")
    private String fromMarginMarketId;

    @SerializedName("to_market_uuid")
    private String toMarginMarketId;

    /**
     * Arguments are positional. fromType and toType share the AccTypes type, and the last two are
     * both Strings, so swapping either pair compiles and sends the values under the wrong keys.
     * amount stays text and is sent as given.
     */
    public CreateTransferInput(String assetUuid, AccTypes fromType, AccTypes toType, String amount, String fromMarginMarketId, String toMarginMarketId) {

        this.assetUuid = assetUuid;
        this.fromType = fromType;
        this.toType = toType;
        this.amount = amount;
        this.fromMarginMarketId = fromMarginMarketId;
        this.toMarginMarketId = toMarginMarketId;
    }
}
