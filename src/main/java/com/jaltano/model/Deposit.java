/*
 * Gson fills one deposit from a server record by the @SerializedName keys, and there are no
 * setters, so an instance only holds what was parsed. The amount stays as the server's string;
 * nothing here parses it as a number. Nested values reuse Asset and
 * DepositChannel.DepositChannelType. A key the record lacks leaves its field null, or false for
 * the one primitive flag.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * One deposit as the server lists it.
 */
public class Deposit implements Serializable {

    /**
     * Gson matches the "state" string to these names exactly; a value matching none becomes null.
     */
    public enum State {
        COMPLETED, PENDING, WITHHOLD, CANCELLED
    }

    /**
     * Sent by name as the kinds[] filter of the deposit list.
     */
    public enum RechangeKind {
        ON_CHAIN, OFF_CHAIN, INTERNAL, TRANSFER, POS, MIXIN, CREDIT_EXCHANGE
    }

    @SerializedName("id")
    private String id;
    @SerializedName("asset")
    private Asset asset;
    @SerializedName("amount")
    private String amount;
    @SerializedName("state")
    private State state;
    /**
     * These are boxed Longs, so a record without confirms or required_confirmations gives null
     * here, not 0.
     */
    @SerializedName("confirms")
    private Long confirms;
    @SerializedName("required_confirmations")
    private Long requiredConfirmations;
    @SerializedName("txid")
    private String txid;
    @SerializedName("explorer_url")
    private String exploreUrl;
    /**
     * This is a primitive, so a record without is_internal reads as false.
     */
    @SerializedName("is_internal")
    private boolean internal;
    @SerializedName("note")
    private String remark;
    /**
     * Decoded by the constant names SPOT or FUNDING; as with state, any other value becomes null.
     */
    @SerializedName("target_account")
    private DepositChannel.DepositChannelType targetAccount;
    @SerializedName("inserted_at")
    private Date insertedAt;

    public String getId() {
        return id;
    }

    public Asset getAsset() {
        return asset;
    }

    public String getAmount() {
        return amount;
    }

    public State getState() {
        return state;
    }

    public Long getConfirms() {
        return confirms;
    }

    public Long getRequiredConfirmations() {
        return requiredConfirmations;
    }

    public String getTxid() {
        return txid;
    }

    public String getExploreUrl() {
        return exploreUrl;
    }

    public boolean isInternal() {
        return internal;
    }

    public String getRemark() {
        return remark;
    }

    public DepositChannel.DepositChannelType getTargetAccount() {
        return targetAccount;
    }

    public Date getInsertedAt() {
        return insertedAt;
    }
}
