/*
 * Mutable holder for one collection account of an OTC merchant: account id and name, bank details,
 * tax number, picture and three Boolean flags. All values arrive through the single constructor
 * and can then be replaced one by one through setters. Nothing here validates or derives them.
 */
package com.jaltano.model;

public class OTCMerchantsGatherType {
    private String id;
    /**
     * OtcGathering.getPaymentMethodId returns these same codes, with 4 for any other method.
     */
    private int paymentMethodId; //1.bank_card 2.alipay  3.wechat
    private String accountId;
    private String accountName;
    private String bank;
    /**
     * These are boxed Booleans and can be null. The getters return them as they are, so a caller
     * that unboxes a null flag to boolean gets a NullPointerException.
     */
    private Boolean isDefault;
    private Boolean isOn;
    private Boolean isSelect;
    private String  bankExt;
    private String taxNum;
    private String picture;

    /**
     * The parameter order differs from the field order: the flags come before bank, picture comes
     * before isSelect, and taxNum is last. Several String parameters sit side by side, so swapped
     * arguments compile without error.
     */
    public OTCMerchantsGatherType(String id, int paymentMethodId, String accountId, Boolean isDefault, Boolean isOn, String bank, String bankExt, String accountName, String picture, Boolean isSelect, String taxNum) {
        this.id = id;
        this.paymentMethodId = paymentMethodId;
        this.accountId = accountId;
        this.isDefault = isDefault;
        this.isOn = isOn;
        this.bank = bank;
        this.bankExt = bankExt;
        this.accountName = accountName;
        this.picture = picture;
        this.isSelect = isSelect;
        this.taxNum = taxNum;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getBank() {
        return bank;
    }

    public String getBankExt() {
        return bankExt;
    }

    public Boolean getDefault() {
        return isDefault;
    }

    public String getId() {
        return id;
    }

    public Boolean getIsSelect() {
        return isSelect;
    }

    public Boolean getOn() {
        return isOn;
    }

    public int getPaymentMethodId() {
        return paymentMethodId;
    }

    public String getPicture() {
        return picture;
    }

    public String getTaxNum() {
        return taxNum;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setBankExt(String bankExt) {
        this.bankExt = bankExt;
    }

    public void setDefault(Boolean aDefault) {
        isDefault = aDefault;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsSelect(Boolean select) {
        isSelect = select;
    }

    public void setOn(Boolean on) {
        isOn = on;
    }

    public void setPaymentMethodId(int paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setTaxNum(String taxNum) {
        this.taxNum = taxNum;
    }
}
