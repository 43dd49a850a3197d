/*
 * One repayment entry: an amount and an asset as text, a creation date, and a kind.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class LoanRepayment {
    @SerializedName("amount")
    private String amount;
    @SerializedName("asset_symbol")
    private String assetSymbol;
    @SerializedName("created_at")
    private Date createdAt;
    @SerializedName("kind")
    private Kind kind;

    public String getAmount() {
        return amount;
    }

    public String getAssetSymbol() {
        return assetSymbol;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Kind getKind() {
        return kind;
    }

    /**
     * Five kinds, matched by exact constant name. An unknown kind leaves the field null.
     */
    public enum Kind {
        ManualInterest, ManualPrincipal, AutoInterest, LiquidationPrincipal, LiquidationInterest,
    }
}
