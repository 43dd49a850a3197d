package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A network an asset is deposited and withdrawn over, with that network's limits, fee and scales.
 * Amounts stay strings so their exact decimal text is kept. Primitive flags read false and scales
 * 0 when the key is absent.
 */
public class BindingGateway implements Serializable {
    @SerializedName("guid")
    private String guid;
    @SerializedName("gateway_name")
    private String gatewayName;
    @SerializedName("display_name")
    private String displayName;
    @SerializedName("is_deposit_enabled")
    private boolean depositEnabled;
    @SerializedName("is_withdrawal_enabled")
    private boolean withdrawalEnabled;
    @SerializedName("is_memo_required")
    private boolean memoRequired;
    @SerializedName("min_deposit_amount")
    private String minDepositAmount;
    @SerializedName("min_withdrawal_amount")
    private String minWithdrawalAmount;
    @SerializedName("min_internal_withdrawal_amount")
    private String minInternalWithdrawalAmount;
    @SerializedName("withdrawal_fee")
    private String withdrawalFee;
    @SerializedName("scale")
    private int scale;
    @SerializedName("withdrawal_scale")
    private int withdrawalScale;
    /** Set by the deposit screen: this gateway's deposit address and memo. */
    public String depAddress;
    public String memo;
    /** Set by the withdraw screen: the entered address matches this gateway. */
    public boolean isMatched;

    public String getGuid() {
        return guid;
    }

    public String getGatewayName() {
        return gatewayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isDepositEnabled() {
        return depositEnabled;
    }

    public void setDepositEnabled(boolean depositEnabled) {
        this.depositEnabled = depositEnabled;
    }

    public boolean isWithdrawalEnabled() {
        return withdrawalEnabled;
    }

    public boolean isMemoRequired() {
        return memoRequired;
    }

    public String getMinDepositAmount() {
        return minDepositAmount;
    }

    public String getMinWithdrawalAmount() {
        return minWithdrawalAmount;
    }

    public String getMinInternalWithdrawalAmount() {
        return minInternalWithdrawalAmount;
    }

    public String getWithdrawalFee() {
        return withdrawalFee;
    }

    public int getScale() {
        return scale;
    }

    public int getWithdrawalScale() {
        return withdrawalScale;
    }
}
