/*
 * Records one Mixin transfer as returned in JSON: the amount, asset id, direction, state, memo,
 * recipient, trace id and three timestamps, plus the related account as a MixinAccount. Gson fills
 * the fields, and four setters let code also build or adjust a result locally.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class MixinTransferResult implements Serializable {

    @SerializedName("amount")
    private String amount;

    @SerializedName("mixin_asset_id")
    private String assetId;

    /**
     * Reuses MixinAccount, so its fallback rules for name, symbol and logo apply to this nested
     * account too.
     */
    @SerializedName("binding_mixin_asset")
    private MixinAccount bindingMixinAsset;

    /**
     * Parsed straight into a Date, so the JSON text must match the date format of the Gson
     * instance in use; the other two Date fields depend on the same setting.
     */
    @SerializedName("completed_at")
    private Date completedAt;

    @SerializedName("created_at")
    private Date createdAt;

    @SerializedName("direction")
    private MixinDirection direction;

    @SerializedName("id")
    private String id;

    @SerializedName("memo")
    private String memo;

    @SerializedName("mixin_recipient_id")
    private String recipientId;

    @SerializedName("started_at")
    private Date startedAt;

    @SerializedName("state")
    private MixinStatus state;

    @SerializedName("target_account")
    private String targetAccount;

    @SerializedName("trace_id")
    private String traceId;

    public String getAmount() {
        return amount;
    }

    public String getAssetId() {
        return assetId;
    }

    public MixinAccount getBindingMixinAsset() {
        return bindingMixinAsset;
    }

    public Date getCompletedAt() {
        return completedAt;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public MixinDirection getDirection() {
        return direction;
    }

    public String getId() {
        return id;
    }

    public String getMemo() {
        return memo;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public Date getStartedAt() {
        return startedAt;
    }

    public MixinStatus getState() {
        return state;
    }

    public String getTargetAccount() {
        return targetAccount;
    }

    public String getTraceId() {
        return traceId;
    }

    /**
     * Only amount, bindingMixinAsset, direction and id have setters; the other fields change only
     * through deserialization.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBindingMixinAsset(MixinAccount bindingMixinAsset) {
        this.bindingMixinAsset = bindingMixinAsset;
    }

    public void setDirection(MixinDirection direction) {
        this.direction = direction;
    }

    public void setId(String id) {
        this.id = id;
    }
}
