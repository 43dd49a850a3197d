/*
 * Gson-mapped record of one OTC market entry that pairs an asset (name, symbol, logo, scale, uuid)
 * with a currency (id, symbols, logo, scale), plus an active flag and creation and update times.
 * Each annotated field takes the value under the snake_case JSON key named in its annotation, and
 * the class exposes read-only getters.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class OTCMarkets implements Serializable {

    @SerializedName("asset_logo")
    private String assetLogo;

    @SerializedName("asset_name")
    private String assetName;

    /**
     * This is a primitive int, so if the key is absent the field keeps Java's default 0 rather
     * than null, and a zero scale cannot be told apart from a missing one.
     */
    @SerializedName("asset_scale")
    private int assetScale;

    @SerializedName("asset_symbol")
    private String assetSymbol;

    @SerializedName("asset_uuid")
    private String assetUuid;

    @SerializedName("created_at")
    private Date createdAt;

    @SerializedName("currency_id")
    private int currencyId;

    @SerializedName("currency_logo")
    private String currencyLogo;

    @SerializedName("currency_scale")
    private int currencyScale;

    @SerializedName("currency_short_symbol")
    private String currencyShortSymbol;

    @SerializedName("currency_symbol")
    private String currencySymbol;

    @SerializedName("id")
    private int id;
    /**
     * Also primitive, so a missing is_active reads as false.
     */
    @SerializedName("is_active")
    private boolean isActive;

    @SerializedName("updated_at")
    private Date updatedAt;

    public String getAssetLogo() {
        return assetLogo;
    }

    public String getAssetName() {
        return assetName;
    }

    public int getAssetScale() {
        return assetScale;
    }

    public String getAssetSymbol() {
        return assetSymbol;
    }

    public String getAssetUuid() {
        return assetUuid;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public int getCurrencyId() {
        return currencyId;
    }

    public String getCurrencyLogo() {
        return currencyLogo;
    }

    public int getCurrencyScale() {
        return currencyScale;
    }

    public String getCurrencyShortSymbol() {
        return currencyShortSymbol;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public int getId() {
        return id;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public boolean isActive() {
        return isActive;
    }
}
