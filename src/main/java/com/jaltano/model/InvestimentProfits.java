/*
 * Gson unwraps the investment_profits array into a list of InvestSummary records. toString prints
 * that list, calling each record's own toString.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InvestimentProfits {


    /**
     * Null, not empty, when the key is missing.
     */
    @SerializedName("investment_profits")
    private List<InvestSummary> investientProfits;

    public List<InvestSummary> getInvestmentProfits() {
        return investientProfits;
    }

    public void setInvestmentProfits(List<InvestSummary> investientProfits) {
        this.investientProfits = investientProfits;
    }

    @Override
    public String toString() {
        return "InvestimentProfits{" +
                "investimentProfits=" + investientProfits +
                '}';
    }
}
