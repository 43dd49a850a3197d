/*
 * Gson-mapped collection account for OTC trades, exposed through the IOTCGather interface. Its
 * getters translate the stored JSON fields into that interface's shape: account is returned by
 * getAccountId, pictureUrl by getPicture and is_enabled by isOn, and the method enum is turned
 * into a numeric code.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;
import com.jaltano.otc.IOTCGather;

public class OtcGathering implements IOTCGather {

    public enum PaymentType {
        BANK_CARD,
        ALIPAY,
        WECHAT,
        PIX,
    }

    @SerializedName("id")
    private String id;

    @SerializedName("account")
    private String account;

    @SerializedName("bank")
    private String bank;

    @SerializedName("bank_ext")
    private String bankExt;

    /*
     * Account Name
     */
    @SerializedName("account_name")
    private String accountName;

    /*
     * Picture Url
     */
    @SerializedName("picture_url")
    private String pictureUrl;

    @SerializedName("method")
    private PaymentType method;

    @SerializedName("is_enabled")
    private boolean isEnabled;

    @SerializedName("tax_num")
    private String taxNum;

    @Override
    public String getId() {
        return id;
    }

    /**
     * Always false, because no field here records a default account.
     */
    @Override
    public boolean isDefault() {
        return false;
    }

    @Override
    public boolean isOn() {
        return isEnabled;
    }

    /**
     * Maps method to the codes also noted on OTCMerchantsGatherType: BANK_CARD gives 1, ALIPAY 2
     * and WECHAT 3. PIX, or a null or unrecognized method, falls through to 4.
     */
    @Override
    public int getPaymentMethodId() {
        if (this.method == PaymentType.BANK_CARD) {
            return 1;
        }
        if (this.method == PaymentType.ALIPAY) {
            return 2;
        }
        if (this.method == PaymentType.WECHAT) {
            return 3;
        }
        return 4;
    }

    @Override
    public String getAccountId() {
        return this.account;
    }

    @Override
    public String getBankExt() {
        return this.bankExt;
    }

    @Override
    public String getBank() {
        return this.bank;
    }

    @Override
    public String getAccountName() {
        return this.accountName;
    }

    @Override
    public String getPicture() {
        return this.pictureUrl;
    }

    @Override
    public String getTaxNum() {
        return taxNum;
    }
}
