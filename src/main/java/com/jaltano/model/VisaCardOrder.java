/*
 * Gson-mapped card order record. Channel and status map to the nested enums, the creation time
 * maps to a Date, and every amount, price and identifier stays a string. Requested amounts and
 * resulting amounts sit in separate fields, and the fiat result is split into base and total
 * figures.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class VisaCardOrder {
    @SerializedName("channel")
    private Channel channel;
    @SerializedName("created_at")
    private Date createdAt;
    @SerializedName("digital_amount")
    private String digitalAmount;
    @SerializedName("digital_sym")
    private String digitalSymbol;
    @SerializedName("fiat_base_amount")
    private String fiatBaseAmount;
    @SerializedName("fiat_sym")
    private String fiatSymbol;
    @SerializedName("fiat_total_amount")
    private String fiatTotalAmount;
    @SerializedName("payment_id")
    private String paymentId;
    @SerializedName("price")
    private String price;
    @SerializedName("req_digital_amount")
    private String reqDigitalAmount;
    @SerializedName("req_fiat_amount")
    private String reqFiatAmount;
    /**
     * Read from the stat key. Gson matches enum constants by name, so a value other than
     * PROCESSING, COMPLETED or CANCELLED leaves status null.
     */
    @SerializedName("stat")
    private Status status;
    @SerializedName("txn_id")
    private String txnId;

    public Channel getChannel() {
        return channel;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getDigitalAmount() {
        return digitalAmount;
    }

    public String getDigitalSymbol() {
        return digitalSymbol;
    }

    public String getFiatBaseAmount() {
        return fiatBaseAmount;
    }

    public String getFiatSymbol() {
        return fiatSymbol;
    }

    public String getFiatTotalAmount() {
        return fiatTotalAmount;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getPrice() {
        return price;
    }

    public String getReqDigitalAmount() {
        return reqDigitalAmount;
    }

    public String getReqFiatAmount() {
        return reqFiatAmount;
    }

    public Status getStatus() {
        return status;
    }

    public String getTxnId() {
        return txnId;
    }

    /**
     * The JSON text must match these constant names exactly, because no SerializedName is set on
     * them.
     */
    public enum Channel {
        ALL, SIMPLEX, ADVCASH
    }

    public enum Status {
        PROCESSING, COMPLETED, CANCELLED
    }

}
