/*
 * Gson-mapped price quote for a card buy or sell: the channel name, the side as a VisaSide enum,
 * and a nested Quote with digital and fiat amounts and a quote id.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class VisaQuote {

    @SerializedName("channel")
    private String channel;
    @SerializedName("quote")
    private Quote quote;
    @SerializedName("side")
    private VisaSide side;

    public String getChannel() {
        return channel;
    }

    public Quote getQuote() {
        return quote;
    }

    public VisaSide getSide() {
        return side;
    }

    /**
     * Also used by VisaQuoteConfirm for its side field, so a quote and its confirmation share one
     * set of side values.
     */
    public enum VisaSide {
        BUY, SELL
    }

    public class Quote {

        @SerializedName("digital_amount")
        private String digitalAmount;
        @SerializedName("fiat_amount")
        private String fiatAmount;
        @SerializedName("quote_id")
        private String quoteId;

        public String getDigitalAmount() {
            return digitalAmount;
        }

        public String getFiatAmount() {
            return fiatAmount;
        }

        public String getQuoteId() {
            return quoteId;
        }

    }

}
