/*
 * Gson-mapped record of available, loan and interest balances, kept as strings, with an int scale
 * and an interest rate string; all getters are read-only.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaybackInfo implements Serializable {

    /**
     * The field names differ from the JSON keys: availableAmount reads "available_balance",
     * loanedAmount reads "loan_balance", interestAmount reads "interest_balance" and rate reads
     * "interest_rate".
     */
    @SerializedName("available_balance")
    private String availableAmount;
    @SerializedName("loan_balance")
    private String loanedAmount;
    @SerializedName("interest_balance")
    private String interestAmount;
    @SerializedName("scale")
    private int scale;
    @SerializedName("interest_rate")
    private String rate;


    public String getAvailableAmount() {
        return availableAmount;
    }

    public String getInterestAmount() {
        return interestAmount;
    }

    public String getLoanedAmount() {
        return loanedAmount;
    }

    public String getRate() {
        return rate;
    }

    public int getScale() {
        return scale;
    }
}
