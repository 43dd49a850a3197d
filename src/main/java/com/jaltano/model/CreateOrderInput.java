/*
 * Builds the order body through a Builder, then lets the caller read back side, type, price,
 * amount and stop price, and attach the encrypted PIN later. The builder fills every field but the
 * PIN. The PIN stays null until setEncryptedPin is called on the built object.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the create-order request. Fields left null (price of a market order, the trigger fields
 * of a plain order, the optional flags) are left out of the JSON.
 */
public class CreateOrderInput {
    @SerializedName("asset_pair_uuid")
    private String assetPairUuid;
    @SerializedName("side")
    private ExchangeSide side;
    @SerializedName("bu")
    private Order.Bu bu;
    @SerializedName("price")
    private String price;
    @SerializedName("amount")
    private String amount;
    @SerializedName("type")
    private Order.Type type;
    @SerializedName("stop_price")
    private String stopPrice;
    @SerializedName("operator")
    private Order.Operator operator;
    /**
     * Boxed, so an unset flag is null, not false; a primitive boolean would always be written with
     * a value.
     */
    @SerializedName("immediate_or_cancel")
    private Boolean immediateOrCancel;
    @SerializedName("post_only")
    private Boolean postOnly;
    @SerializedName("hidden")
    private Boolean hidden;
    /**
     * Set after the trade PIN is asked for, then the same input is sent again.
     */
    @SerializedName("encrypted_pin")
    private String encryptedPin;

    /**
     * Copies the builder's values at build(); encryptedPin isn't among them and starts null.
     */
    private CreateOrderInput(Builder builder) {
        this.assetPairUuid = builder.assetPairUuid;
        this.side = builder.side;
        this.bu = builder.bu;
        this.price = builder.price;
        this.amount = builder.amount;
        this.type = builder.type;
        this.stopPrice = builder.stopPrice;
        this.operator = builder.operator;
        this.immediateOrCancel = builder.immediateOrCancel;
        this.postOnly = builder.postOnly;
        this.hidden = builder.hidden;
    }

    /**
     * Only these getters and the PIN setter are public; the uuid, bu, operator and the flags are
     * read only by Gson.
     */
    public ExchangeSide getSide() {
        return side;
    }

    public Order.Type getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getAmount() {
        return amount;
    }

    public String getStopPrice() {
        return stopPrice;
    }

    public String getEncryptedPin() {
        return encryptedPin;
    }

    /**
     * The one mutable field: setting it changes the body the next time this same input is
     * serialized.
     */
    public void setEncryptedPin(String encryptedPin) {
        this.encryptedPin = encryptedPin;
    }

    /**
     * Setters chain and the last value for a field wins; nothing checks which fields a given order
     * type needs, so build() accepts any mix.
     */
    public static final class Builder {
        private String assetPairUuid;
        private ExchangeSide side;
        private Order.Bu bu;
        private String price;
        private String amount;
        private Order.Type type;
        private String stopPrice;
        private Order.Operator operator;
        private Boolean immediateOrCancel;
        private Boolean postOnly;
        private Boolean hidden;

        public Builder() {}

        public Builder assetPairUuid(String assetPairUuid) {
            this.assetPairUuid = assetPairUuid;
            return this;
        }

        public Builder side(ExchangeSide side) {
            this.side = side;
            return this;
        }

        public Builder bu(Order.Bu bu) {
            this.bu = bu;
            return this;
        }

        public Builder price(String price) {
            this.price = price;
            return this;
        }

        public Builder amount(String amount) {
            this.amount = amount;
            return this;
        }

        public Builder type(Order.Type type) {
            this.type = type;
            return this;
        }

        public Builder stopPrice(String stopPrice) {
            this.stopPrice = stopPrice;
            return this;
        }

        public Builder operator(Order.Operator operator) {
            this.operator = operator;
            return this;
        }

        public Builder immediateOrCancel(Boolean immediateOrCancel) {
            this.immediateOrCancel = immediateOrCancel;
            return this;
        }

        public Builder postOnly(Boolean postOnly) {
            this.postOnly = postOnly;
            return this;
        }

        public Builder hidden(Boolean hidden) {
            this.hidden = hidden;
            return this;
        }

        /**
         * Each call makes a new input from the values set so far, so one builder can produce
         * several orders.
         */
        public CreateOrderInput build() {
            return new CreateOrderInput(this);
        }
    }
}
