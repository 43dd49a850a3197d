/*
 * Snapshot of one loan: its amount and asset, the rate and interest, repayment totals and
 * timestamps. It is filled by Gson and exposed only through getters. Serializable lets it pass
 * through Java serialization, since Date and enum fields serialize too.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class LoanOrder implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("created_at")
    private Date createdAt;
    @SerializedName("updated_at")
    private Date updatedAt;
    /**
     * Matched by exact constant name, so the JSON must carry "Accrual" or "Cleared" in that case.
     * Any other text leaves status null.
     */
    @SerializedName("status")
    private Status status;
    @SerializedName("asset_symbol")
    private String assetSymbol;
    @SerializedName("repaid_amount")
    private String repaidAmount;
    @SerializedName("repaid_interest")
    private String repaidInterest;
    @SerializedName("interest_rate")
    private String rate;
    @SerializedName("interest")
    private String interest;
    /**
     * Null when the key is absent, which callers must handle before formatting it.
     */
    @SerializedName("last_repaid_at")
    private Date lastRepaidAt;
    @SerializedName("amount")
    private String amount;
    @SerializedName("discount")
    private String discount;

    public String getAmount() {
        return amount;
    }

    public String getAssetSymbol() {
        return assetSymbol;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getDiscount() {
        return discount;
    }

    public String getId() {
        return id;
    }

    public String getInterest() {
        return interest;
    }

    public Date getLastRepaidAt() {
        return lastRepaidAt;
    }

    public String getRate() {
        return rate;
    }

    public String getRepaidAmount() {
        return repaidAmount;
    }

    public String getRepaidInterest() {
        return repaidInterest;
    }

    public Status getStatus() {
        return status;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Mixed-case constants mirror the exact strings Gson expects on the wire.
     */
    public enum Status {
        Accrual, Cleared
    }
}
