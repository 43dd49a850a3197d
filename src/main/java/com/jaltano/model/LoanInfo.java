/*
 * Loan limits and terms for an asset, read from JSON and made Serializable so they can travel
 * through Java serialization. Amounts, the rate and the discount stay as strings to keep their
 * decimal text exact.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoanInfo implements Serializable {
    @SerializedName("max_loan_amount")
    private String maxAmount;
    @SerializedName("min_loan_amount")
    private String minAmount;
    @SerializedName("interest_rate")
    private String rate;
    @SerializedName("loan_balance")
    private String loanedAmount;
    /**
     * Primitive int, so a missing "scale" reads as 0.
     */
    @SerializedName("scale")
    private int scale;
    @SerializedName("discount")
    private String discount;

    public String getDiscount() {
        return discount;
    }

    public String getLoanedAmount() {
        return loanedAmount;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public String getRate() {
        return rate;
    }

    public int getScale() {
        return scale;
    }
}
