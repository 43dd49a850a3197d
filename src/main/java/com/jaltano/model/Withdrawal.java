/*
 * Describes one withdrawal record. Gson fills it from server JSON, and code can also assemble one
 * through the nested Builder, because the only constructor is private. The record is read-only
 * once built, and isPending folds two states into a single check. The nested enums list withdrawal
 * states and withdrawal kinds, and RechangeKind lists further movement kinds.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class Withdrawal implements Serializable {

    /**
     * Lists every field except memo under the label WithdrawalItem, and nested Asset and Date
     * values print through their own toString.
     */
    @Override
    public String toString() {
        return "" +
                "class WithdrawalItem {\n" +
                "  id: " + id + "\n" +
                "  asset: " + asset + "\n" +
                "  targetAddress: " + targetAddress + "\n" +
                "  amount: " + amount + "\n" +
                "  state: " + state + "\n" +
                "  explorerUrl: " + explorerUrl + "\n" +
                "  txid: " + txid + "\n" +
                "  internal: " + internal + "\n" +
                "  note: " + note + "\n" +
                "  insertedAt: " + insertedAt + "\n" +
                "  fee: " + fee + "\n" +
                "  feeAssetSymbol: " + feeAssetSymbol + "\n" +
                "}\n";
    }

    /**
     * The id is kept as text exactly as the server sends it.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("asset")
    private Asset asset;

    @SerializedName("target_address")
    private String targetAddress;

    @SerializedName("amount")
    private String amount;

    @SerializedName("state")
    private State state;

    @SerializedName("explorer_url")
    private String explorerUrl;

    @SerializedName("txid")
    private String txid;

    /**
     * Maps is_internal and is boxed, so an absent key stays null rather than false.
     */
    @SerializedName("is_internal")
    private Boolean internal;

    @SerializedName("note")
    private String note;

    @SerializedName("inserted_at")
    private Date insertedAt;

    @SerializedName("fee")
    private String fee;

    @SerializedName("fee_asset_symbol")
    private String feeAssetSymbol;

    /**
     * Only Gson sets memo: neither the Builder nor the private constructor copies it, so a built
     * instance returns null from getMemo.
     */
    @SerializedName("memo")
    private String memo;

    public String getAmount() {
        return amount;
    }

    public Asset getAsset() {
        return asset;
    }

    public String getExplorerUrl() {
        return explorerUrl;
    }

    public String getFee() {
        return fee;
    }

    public String getFeeAssetSymbol() {
        return feeAssetSymbol;
    }

    public String getId() {
        return id;
    }

    public Date getInsertedAt() {
        return insertedAt;
    }

    public String getMemo() {
        return memo;
    }

    public String getNote() {
        return note;
    }

    public State getState() {
        return state;
    }

    public String getTargetAddress() {
        return targetAddress;
    }

    public String getTxid() {
        return txid;
    }

    /**
     * May return null when is_internal was absent or the Builder never set it, so callers that
     * unbox the result need a null check.
     */
    public Boolean isInternal() {
        return internal;
    }

    /**
     * True for PENDING or WITHHOLD; COMPLETED, CANCELLED, FAILED and a null state all give false,
     * so a record with state WITHHOLD counts as pending.
     */
    public boolean isPending() {
        return state == State.PENDING || state == State.WITHHOLD;
    }

    /**
     * Copies each Builder value by reference, so a built object shares its Asset and Date
     * instances with the builder.
     */
    private Withdrawal(Builder builder) {
        id = builder.id;
        asset = builder.asset;
        targetAddress = builder.targetAddress;
        amount = builder.amount;
        state = builder.state;
        explorerUrl = builder.explorerUrl;
        txid = builder.txid;
        internal = builder.internal;
        note = builder.note;
        insertedAt = builder.insertedAt;
        fee = builder.fee;
        feeAssetSymbol = builder.feeAssetSymbol;
    }

    /**
     * Every setter returns the same builder for chaining, and fields that are never set stay null.
     * build can be called repeatedly, and each call makes a new Withdrawal from the current
     * values.
     */
    public static final class Builder {
        private String id;
        private Asset asset;
        private String targetAddress;
        private String amount;
        private State state;
        private String explorerUrl;
        private String txid;
        private Boolean internal;
        private String note;
        private Date insertedAt;
        private String fee;
        private String feeAssetSymbol;

        public Builder() {
        }

        public Builder amount(String amount) {
            this.amount = amount;
            return this;
        }

        public Builder asset(Asset asset) {
            this.asset = asset;
            return this;
        }

        public Withdrawal build() {
            return new Withdrawal(this);
        }

        public Builder explorerUrl(String explorerUrl) {
            this.explorerUrl = explorerUrl;
            return this;
        }

        public Builder fee(String fee) {
            this.fee = fee;
            return this;
        }

        public Builder feeAssetSymbol(String feeAssetSymbol) {
            this.feeAssetSymbol = feeAssetSymbol;
            return this;
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder insertedAt(Date insertedAt) {
            this.insertedAt = insertedAt;
            return this;
        }

        public Builder internal(Boolean internal) {
            this.internal = internal;
            return this;
        }

        public Builder note(String note) {
            this.note = note;
            return this;
        }

        public Builder state(State state) {
            this.state = state;
            return this;
        }

        public Builder targetAddress(String targetAddress) {
            this.targetAddress = targetAddress;
            return this;
        }

        public Builder txid(String txid) {
            this.txid = txid;
            return this;
        }
    }

    /**
     * Gson maps the state key onto these names, and a string matching none of them becomes null,
     * which isPending treats as not pending.
     */
    public enum State {
        COMPLETED, PENDING, WITHHOLD, CANCELLED, FAILED
    }

    /**
     * 提币的方式: internal 站内，off_chain 跨域，on_chain 链上
     */
    public enum Kind {
        INTERNAL, OFF_CHAIN, ON_CHAIN
    }

    /**
     * Movement kinds with names distinct from Kind; this class holds no field of either enum type.
     */
    public enum RechangeKind {
        ON_CHAIN, OFF_CHAIN, INTERNAL, TRANSFER, POS, MIXIN, CREDIT_EXCHANGE
    }

}
