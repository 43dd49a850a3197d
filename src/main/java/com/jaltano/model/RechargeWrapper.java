/*
 * Mutable, Serializable record of one deposit or withdrawal, filled through setters since no field
 * carries a SerializedName. The type field decides which of depositState or withdrawalState is
 * meaningful, and isPending reads only that one. The constructor starts text fields as empty
 * strings and leaves amount, fee, both Dates and the confirmation counts null.
 */
package com.jaltano.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class RechargeWrapper implements Serializable {

    /**
     * Selects which state field isPending consults; a wrapper whose type is still null is treated
     * as a deposit.
     */
    public enum RechargeType {
        DEPOSIT,
        WITHDRAWAL
    }

    private String id;
    private String assetName;
    private String assetFullName;
    private String feeAssetName;
    /**
     * Both scales stay 0 until their setters run, since the constructor never sets them.
     */
    private int assetScale, feeAssetScale;

    /**
     * Amount is kept as text while fee is a BigDecimal, so each needs its own handling when
     * formatted.
     */
    private String                      amount;
    private BigDecimal                  fee;
    private Date                        insertTime;
    private Date                        confirmTime;

    private String url;
    private String targetAddress;
    /**
     * targetAccount, type and both state fields are left null by the constructor until a setter
     * runs.
     */
    private DepositChannel.DepositChannelType targetAccount;
    private String memo;
    private String txid;
    private String note;
    /**
     * The is prefix gives the accessor pair isInternal() and setInternal(boolean).
     */
    private boolean isInternal;

    /**
     * Boxed Longs, so a count that was never set stays null instead of reading as 0.
     */
    private Long confirms;
    private Long requiredConfirmations;
    private String statusTitle;

    private RechargeType type;
    private Deposit.State depositState;
    private Withdrawal.State withdrawalState;

    /**
     * Empty strings let the text getters return non-null values before any setter runs; a setter
     * can still store null over them.
     */
    public RechargeWrapper() {
        this.id = "";
        this.assetName = "";
        this.assetFullName = "";
        this.feeAssetName = "";

        this.amount = null;
        this.fee = null;
        this.insertTime = null;
        this.confirmTime = null;

        this.url = "";
        this.targetAddress = "";
        this.memo = "";
        this.txid = "";
        this.note = "";
        this.isInternal = false;

        this.confirms = null;
        this.requiredConfirmations = null;

        this.statusTitle = "";
    }

    public String getAmount() {
        return amount;
    }
    public String getAssetFullName() {
        return assetFullName;
    }
    public String getAssetName() {
        return assetName;
    }
    public int getAssetScale() {
        return assetScale;
    }

    public Date getConfirmTime() {
        return confirmTime;
    }
    public Long getConfirms() {
        return confirms;
    }
    public Deposit.State getDepositState() {
        return depositState;
    }
    
    public BigDecimal getFee() {
        return fee;
    }
    public String getFeeAssetName() {
        return feeAssetName;
    }
    public int getFeeAssetScale() {
        return feeAssetScale;
    }
    public String getId() {
        return id;
    }

    public Date getInsertTime() {
        return insertTime;
    }

    public String getMemo() {
        return memo;
    }
    public String getNote() {
        return note;
    }

    public Long getRequiredConfirmations() {
        return requiredConfirmations;
    }

    public String getStatusTitle() {
        return statusTitle;
    }

    public DepositChannel.DepositChannelType getTargetAccount() {
        return targetAccount;
    }

    public String getTargetAddress() {
        return targetAddress;
    }

    public String getTxid() {
        return txid;
    }

    public RechargeType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public Withdrawal.State getWithdrawalState() {
        return withdrawalState;
    }

    public boolean isInternal() {
        return isInternal;
    }

    /**
     * Picks the state by type: WITHDRAWAL checks withdrawalState, and any other type, including
     * null, checks depositState. PENDING and WITHHOLD count as pending in either case, and a null
     * state returns false. For example, type WITHDRAWAL with depositState PENDING and
     * withdrawalState null returns false.
     */
    public boolean isPending() {
        if (this.type == RechargeType.WITHDRAWAL) {
            return this.withdrawalState == Withdrawal.State.PENDING || this.withdrawalState == Withdrawal.State.WITHHOLD;
        }
        return this.depositState == Deposit.State.PENDING || this.depositState == Deposit.State.WITHHOLD;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
    public void setAssetFullName(String assetFullName) {
        this.assetFullName = assetFullName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public void setAssetScale(int assetScale) {
        this.assetScale = assetScale;
    }

    public void setConfirmTime(Date confirmTime) {
        this.confirmTime = confirmTime;
    }

    public void setConfirms(Long confirms) {
        this.confirms = confirms;
    }

    public void setDepositState(Deposit.State depositState) {
        this.depositState = depositState;
    }

    public void setFee(BigDecimal fee) {
        this.fee = fee;
    }

    public void setFeeAssetName(String feeAssetName) {
        this.feeAssetName = feeAssetName;
    }

    public void setFeeAssetScale(int feeAssetScale) {
        this.feeAssetScale = feeAssetScale;
    }

    /**
     * Setters store their argument as given, so passing null replaces the constructor's
     * empty-string default.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setInsertTime(Date insertTime) {
        this.insertTime = insertTime;
    }

    public void setInternal(boolean internal) {
        isInternal = internal;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setRequiredConfirmations(Long requiredConfirmations) {
        this.requiredConfirmations = requiredConfirmations;
    }

    public void setStatusTitle(String statusTitle) {
        this.statusTitle = statusTitle;
    }

    public void setTargetAccount(DepositChannel.DepositChannelType targetAccount) {
        this.targetAccount = targetAccount;
    }

    public void setTargetAddress(String targetAddress) {
        this.targetAddress = targetAddress;
    }

    public void setTxid(String txid) {
        this.txid = txid;
    }

    public void setType(RechargeType type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWithdrawalState(Withdrawal.State withdrawalState) {
        this.withdrawalState = withdrawalState;
    }
}
