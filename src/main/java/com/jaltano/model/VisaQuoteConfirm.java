/*
 * Gson-mapped answer to confirming a card quote: the channel, the side reusing VisaQuote.VisaSide,
 * and a nested Confirm with the payment, transaction and wallet identifiers. Confirm also carries
 * four fields whose JSON keys start with ac_, all kept as strings.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class VisaQuoteConfirm {

    @SerializedName("channel")
    private String channel;
    @SerializedName("confirm")
    private Confirm confirm;
    /**
     * Declared with VisaQuote's enum, so an unknown side name leaves this field null just as it
     * would in a quote.
     */
    @SerializedName("side")
    private VisaQuote.VisaSide side;

    public String getChannel() {
        return channel;
    }

    public Confirm getConfirm() {
        return confirm;
    }

    public VisaQuote.VisaSide getSide() {
        return side;
    }

    /**
     * Non-static inner class. Every field is a string taken unchanged from its snake_case key, and
     * any key absent from the response leaves its field null.
     */
    public class Confirm {
        @SerializedName("ac_account_email")
        private String acAccountEmail;
        @SerializedName("ac_crypto_currency_withdrawal_invoice_id")
        private String acCryptoCurrencyWithdrawalInvoiceId;
        @SerializedName("ac_sci_name")
        private String acSciName;
        @SerializedName("ac_sign")
        private String acSign;
        @SerializedName("payment_id")
        private String paymentId;
        @SerializedName("txn_id")
        private String txnId;
        @SerializedName("txn_url")
        private String txnUrl;
        @SerializedName("wallet_id")
        private String walletId;

        public String getAcAccountEmail() {
            return acAccountEmail;
        }

        public String getAcCryptoCurrencyWithdrawalInvoiceId() {
            return acCryptoCurrencyWithdrawalInvoiceId;
        }

        public String getAcSciName() {
            return acSciName;
        }

        public String getAcSign() {
            return acSign;
        }

        public String getPaymentId() {
            return paymentId;
        }

        public String getTxnId() {
            return txnId;
        }

        public String getTxnUrl() {
            return txnUrl;
        }

        public String getWalletId() {
            return walletId;
        }

    }

}
