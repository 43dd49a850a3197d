/*
 * Carries the fields for confirming a Visa quote, mapped to snake_case JSON keys through Gson
 * annotations. Callers choose one of two constructors, and there are no setters, so values cannot
 * change after construction.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class VisaQuoteConfirmBody {

    @SerializedName("channel")
    private String channel;

    @SerializedName("digital_sym")
    private String digitalSym;

    @SerializedName("fiat_sym")
    private String fiatSym;

    /**
     * The requested amount is sent as text, and reqSym names the symbol it is counted in.
     */
    @SerializedName("req_amount")
    private String reqAmount;

    @SerializedName("req_sym")
    private String reqSym;

    @SerializedName("side")
    private VisaQuote.VisaSide side;

    @SerializedName("referer_url")
    private String refererUrl;

    @SerializedName("encrypted_pin")
    private String encryptedPin;

    @SerializedName("two_fa_token")
    private String twoFaToken;

    @SerializedName("payment_method")
    private String paymentMethod;

    /**
     * Full form, for a confirmation that also sends the referer URL, an encrypted PIN and a
     * two-factor token.
     */
    public VisaQuoteConfirmBody(String channel, String digitalSym, String fiatSym, String reqAmount, String reqSym,
                                VisaQuote.VisaSide side, String refererUrl, String encryptedPin, String twoFaToken, String paymentMethod) {
        this.channel = channel;
        this.digitalSym = digitalSym;
        this.fiatSym = fiatSym;
        this.reqAmount = reqAmount;
        this.reqSym = reqSym;
        this.side = side;
        this.refererUrl = refererUrl;
        this.encryptedPin = encryptedPin;
        this.twoFaToken = twoFaToken;
        this.paymentMethod = paymentMethod;
    }

    /**
     * Short form: refererUrl, encryptedPin and twoFaToken stay null, so with Gson's default
     * settings those keys are left out of the JSON.
     */
    public VisaQuoteConfirmBody(String channel, String digitalSym, String fiatSym, String reqAmount, String reqSym,
                                VisaQuote.VisaSide side, String paymentMethod) {
        this.channel = channel;
        this.digitalSym = digitalSym;
        this.fiatSym = fiatSym;
        this.reqAmount = reqAmount;
        this.reqSym = reqSym;
        this.side = side;
        this.paymentMethod = paymentMethod;
    }
}
