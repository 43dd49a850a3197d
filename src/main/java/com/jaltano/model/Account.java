/*
 * Maps one asset account record from JSON into string fields and adds one derived value, the
 * spendable balance. Amounts stay as strings until getAvailableBalance parses them with
 * BigDecimal. Only the balance, locked balance and BTC estimate have setters, so callers can
 * adjust a clone's figures while the original keeps its own.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

public class Account implements Serializable, Cloneable {
    /**
     * 资产类型
     */
    @SerializedName("asset")
    private Asset asset;
    /**
     * 资产类型id
     */
    @SerializedName("asset_uuid")
    private String assetUuid;
    /**
     * 余额
     */
    @SerializedName("balance")
    private String balance;
    /**
     * btc 估值
     */
    @SerializedName("estimated_btc")
    private String btcPrice;
    /**
     * 用户 id
     */
    @SerializedName("customer_id")
    private String customerId;
    /**
     * id
     */
    @SerializedName("id")
    private String id;
    /**
     * 冻结余额
     */
    @SerializedName("locked_balance")
    private String lockedBalance;

    public Asset getAsset() {
        return asset;
    }

    public String getAssetUuid() {
        return assetUuid;
    }

    /**
     * Subtracts the locked balance from the balance using exact decimal arithmetic. For example,
     * "10.5" minus "2.25" gives 8.25. The result is not clamped, so "1" minus "3" gives -2. A null
     * or non-numeric string makes the BigDecimal constructor throw.
     */
    public BigDecimal getAvailableBalance() {
        return new BigDecimal(balance)
                .subtract(new BigDecimal(lockedBalance));
    }

    public String getBTCPrice() {
        return btcPrice;
    }

    public String getBalance() {
        return balance;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getId() {
        return id;
    }

    public String getLockedBalance() {
        return lockedBalance;
    }

    public void setBTCPrice(String btcPrice) {
        this.btcPrice = btcPrice;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setLockedBalance(String lockedBalance) {
        this.lockedBalance = lockedBalance;
    }

    @Override
    public String toString() {
        return "Account{" +
                "id='" + id + '\'' +
                ", customerId='" + customerId + '\'' +
                ", assetUuid='" + assetUuid + '\'' +
                ", asset=" + asset +
                ", balance='" + balance + '\'' +
                ", lockedBalance='" + lockedBalance + '\'' +
                ", btcPrice='" + btcPrice + '\'' +
                '}';
    }

    /**
     * Object.clone makes a shallow copy, so the clone and the original share the same Asset
     * instance. String fields can be replaced on the copy through the setters without affecting
     * the original.
     */
    @Override
    public Account clone() throws CloneNotSupportedException {
        return (Account) super.clone();
    }
}
