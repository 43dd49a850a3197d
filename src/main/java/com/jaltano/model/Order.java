/*
 * Exchange order: Gson fills each annotated field from its snake_case JSON key, and the getters
 * expose the values read-only. Orders can also be assembled in code through the nested Builder,
 * whose build passes it to the private constructor, which copies the values field by field.
 * Amounts and prices are kept as strings rather than numbers, while side, state, type, bu and
 * operator are enums.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Order {

    @SerializedName("amount")
    private String amount;

    @SerializedName("avg_deal_price")
    private String avgDealPrice;

    @SerializedName("bu")
    private Bu bu;

    @SerializedName("filled_amount")
    private String filledAmount;

    @SerializedName("id")
    private String id;

    @SerializedName("inserted_at")
    private Date insertedAt;

    @SerializedName("operator")
    private Operator operator;

    @SerializedName("price")
    private String price;

    @SerializedName("side")
    private ExchangeSide side;

    @SerializedName("state")
    private State state;

    @SerializedName("stop_price")
    private String stopPrice;

    @SerializedName("type")
    private Type type;

    @SerializedName("updated_at")
    private Date updatedAt;

    @SerializedName("asset_pair")
    private AssetPair assetPair;

    public String getAmount() {
        return amount;
    }

    public AssetPair getAssetPair() {
        return assetPair;
    }

    public String getAvgDealPrice() {
        return avgDealPrice;
    }

    public Bu getBu() {
        return bu;
    }

    public String getFilledAmount() {
        return filledAmount;
    }

    public String getId() {
        return id;
    }

    public Date getInsertedAt() {
        return insertedAt;
    }

    public Operator getOperator() {
        return operator;
    }

    public String getPrice() {
        return price;
    }

    public ExchangeSide getSide() {
        return side;
    }

    public State getState() {
        return state;
    }

    public String getStopPrice() {
        return stopPrice;
    }

    public Type getType() {
        return type;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }


    /**
     * Concatenates fields directly, so a null value appears as the word "null". A nested
     * assetPair's text is inlined without re-indenting, unlike OrderPatch, which routes values
     * through toIndentedString.
     */
    @Override
    public String toString() {
        return "\n" +
                "class Order {\n" +
                "  amount: " + amount + "\n" +
                "  avgDealPrice: " + avgDealPrice + "\n" +
                "  filledAmount: " + filledAmount + "\n" +
                "  id: " + id + "\n" +
                "  insertedAt: " + insertedAt + "\n" +
                "  price: " + price + "\n" +
                "  stopPrice: " + stopPrice + "\n" +
                "  side: " + side + "\n" +
                "  state: " + state + "\n" +
                "  updatedAt: " + updatedAt + "\n" +
                "  assetPair: " + assetPair + "\n" +
                "}\n";
    }

    /**
     * Mutable staging object: each setter returns this so calls chain, for example new
     * Builder().id("1").price("10").amount("2").build(). Fields that are never set stay null.
     * build can be called more than once, and each call makes a new Order that shares the Date and
     * AssetPair references the Builder holds.
     */
    public static final class Builder {
        private String amount;
        private String avgDealPrice;
        private String filledAmount;
        private String id;
        private Date insertedAt;
        private String price;
        private String stopPrice;
        private ExchangeSide side;
        private State state;
        private Date updatedAt;
        private AssetPair assetPair;

        public Builder() {
        }

        public Builder amount(String amount) {
            this.amount = amount;
            return this;
        }

        public Builder avgDealPrice(String avgDealPrice) {
            this.avgDealPrice = avgDealPrice;
            return this;
        }

        /**
         * Hands this Builder to the private Order constructor, which reads its fields once, so
         * later changes to the Builder do not reach the returned Order.
         */
        public Order build() {
            return new Order(this);
        }

        public Builder filledAmount(String filledAmount) {
            this.filledAmount = filledAmount;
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

        public Builder price(String price) {
            this.price = price;
            return this;
        }

        public Builder side(ExchangeSide side) {
            this.side = side;
            return this;
        }

        public Builder state(State state) {
            this.state = state;
            return this;
        }

        public Builder stopPrice(String stopPrice) {
            this.stopPrice = stopPrice;
            return this;
        }

        public Builder updatedAt(Date updatedAt) {
            this.updatedAt = updatedAt;
            return this;
        }

        public Builder assetPair(AssetPair assetPair) {
            this.assetPair = assetPair;
            return this;
        }
    }

    /**
     * Gson matches JSON strings to these constants by exact name, for example "SPOT". An
     * unrecognized string leaves the field null.
     */
    public enum Bu {
        SPOT,
        MARGIN;
    }

    /**
     * Seven states. OrderPatch.State has no CLOSED or OPENING, so converting these two by name
     * with OrderPatch.State.valueOf would throw.
     */
    public enum State {
        CANCELLED,
        FILLED,
        PENDING,
        CLOSED,
        FIRED,
        OPENING,
        REJECTED;
    }

    public enum Type {
        LIMIT,
        MARKET,
        STOP_LIMIT,
        STOP_MARKET;
    }

    public enum Operator {
        LTE,
        GTE;
    }

    /**
     * Copies each Builder field by reference. Date objects are not cloned, so mutating a Date
     * after passing it to the Builder also changes the Order.
     */
    private Order(Builder builder) {
        amount = builder.amount;
        avgDealPrice = builder.avgDealPrice;
        filledAmount = builder.filledAmount;
        id = builder.id;
        insertedAt = builder.insertedAt;
        price = builder.price;
        stopPrice = builder.stopPrice;
        side = builder.side;
        state = builder.state;
        updatedAt = builder.updatedAt;
        assetPair = builder.assetPair;
    }

}
