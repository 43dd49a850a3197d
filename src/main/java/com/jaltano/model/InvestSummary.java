/*
 * Gson binds one investment profit record to this class: id, timestamps, amount, asset, a period
 * description, a rate and the reason for the record. Payload numbers such as created_at 1523933179
 * and exact_rate 98.86 are kept as their text. toString prints every field for logging.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class InvestSummary {


    /**
     * id : 2
     * created_at : 1523933179
     * updated_at : 1523933179
     * amount : 58.000
     * asset_uuid : b48f703e-a2ec-4a08-9d80-f3d6dce21863
     * asset_symbol : BTC
     * period : 1.0 day(s) 从投入到结束半年后
     * exact_rate : 98.86
     * end_at : null
     * reason : Finished
     */

    @SerializedName("id")
    private int id;
    /**
     * created_at and updated_at are text here, so a numeric value arrives as its digits, such as
     * "1523933179". Converting them to a time is left to callers.
     */
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("updated_at")
    private String updatedAt;
    @SerializedName("amount")
    private String amount;
    @SerializedName("asset_uuid")
    private String assetUuid;
    @SerializedName("asset_symbol")
    private String assetSymbol;
    /**
     * Free text stored as given, such as "1.0 day(s)" followed by more words. No parsing is done
     * here.
     */
    @SerializedName("period")
    private String period;
    @SerializedName("exact_rate")
    private String exactRate;
    /**
     * A JSON null, as in the example, leaves this null, and toString then prints null.
     */
    @SerializedName("end_at")
    private Date endAt;
    @SerializedName("reason")
    private InvestReason reason;

    public String getAmount() {
        return amount;
    }

    public String getAssetSymbol() {
        return assetSymbol;
    }

    public String getAssetUuid() {
        return assetUuid;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Date getEndAt() {
        return endAt;
    }

    public String getExactRate() {
        return exactRate;
    }

    public int getId() {
        return id;
    }

    public String getPeriod() {
        return period;
    }

    public InvestReason getReason() {
        return reason;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAssetSymbol(String assetSymbol) {
        this.assetSymbol = assetSymbol;
    }

    public void setAssetUuid(String assetUuid) {
        this.assetUuid = assetUuid;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setEndAt(Date endAt) {
        this.endAt = endAt;
    }

    public void setExactRate(String exactRate) {
        this.exactRate = exactRate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setReason(InvestReason reason) {
        this.reason = reason;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Builds one line from all fields. Null fields print as null and endAt goes through
     * Date.toString, so the output suits logs rather than being parsed back.
     */
    @Override
    public String toString() {
        return "InvestSummary{" +
                "id=" + id +
                ", createdAt='" + createdAt + '\'' +
                ", updatedAt='" + updatedAt + '\'' +
                ", assetUuid='" + assetUuid + '\'' +
                ", assetSymbol='" + assetSymbol + '\'' +
                ", amount='" + amount + '\'' +
                ", period='" + period + '\'' +
                ", exactRate=" + exactRate +
                ", end_at='" + endAt + '\'' +
                ", reason=" + reason +
                '}';
    }

    public enum InvestReason {
        Finished, Cancelled, QuickCancelled, Daily
    }
}
