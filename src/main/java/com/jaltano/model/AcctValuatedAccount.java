/*
 * Maps a priced asset account from JSON and adds a non-negative spendable balance derived from
 * balance and locked balance. Two public fields have no JSON key annotation: a list of coffer
 * positions and an off-market flag, which code can change directly.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 已定价账户
 */
public class AcctValuatedAccount implements Serializable {
    @SerializedName("asset")
    private BasicLogoAsset asset;

    @SerializedName("balance")
    private String balance;

    @SerializedName("estimated_btc")
    private String estimatedBtc;

    @SerializedName("locked_balance")
    private String lockedBalance;

    @SerializedName("total_profit")
    private String totalProfit;

    /**
     * The field is final, so the list reference never changes, but its contents can be changed by
     * any code that holds the object.
     */
    public final List<CofferPosition> positions = new ArrayList<>();

    public boolean offMarket = false;

    public BasicLogoAsset getAsset() {
        return asset;
    }

    /**
     * Parses both strings with BigDecimal and floors the result at zero. For example, "5" minus
     * "2" gives 3, while "5" minus "7" gives -2, which is returned as 0. A null or non-numeric
     * string throws.
     */
    public BigDecimal getAvailableBalance() {
        BigDecimal availableBalance = new BigDecimal(balance)
                .subtract(new BigDecimal(lockedBalance));
        return availableBalance.compareTo(BigDecimal.ZERO) < 0 ? BigDecimal.ZERO : availableBalance;
    }


    public String getBalance() {
        return balance;
    }

    public String getEstimatedBtc() {
        return estimatedBtc;
    }

    public String getLockedBalance() {
        return lockedBalance;
    }

    public String getTotalProfit() {
        return totalProfit;
    }
}
