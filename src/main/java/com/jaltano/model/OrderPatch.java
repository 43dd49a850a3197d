/*
 * Value object describing an order, created only through its nested Builder because the
 * constructor is private, and it has no setters. It defines its own Side, State, Type and Operator
 * enums, separate from those in Order. equals and hashCode both cover all fourteen fields, so two
 * patches built with the same values are equal and hash alike. toString prints every field and
 * indents nested multi-line values through toIndentedString.
 */
package com.jaltano.model;

import java.util.Date;
import java.util.Objects;

public class OrderPatch {

    /**
     * Order uses a separate ExchangeSide type for its side, so values must be mapped to move
     * between the two.
     */
    public enum Side {
        BID,
        ASK;

    }

    /**
     * Five states; Order.State's CLOSED and OPENING have no counterpart here.
     */
    public enum State {
        PENDING,
        FILLED,
        CANCELLED,
        FIRED,
        REJECTED;

    }

    /**
     * Has the same constant names as Order.Type but is a distinct type, so an Order.Type has to be
     * converted, for example with Type.valueOf(orderType.name()), before it can be used here.
     */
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

    private String id;

    private String price;

    private String stopPrice;

    private String amount;

    private String assetPairName;

    private Side side;

    private State state;

    private Type type;

    private String filledAmount;

    private String filledFees;

    private String avgDealPrice;

    private Date createdAt;

    private Date updatedAt;

    private Operator operator;

    /**
     * Compares the class first, so an instance of a subclass never equals an OrderPatch. It then
     * compares all fourteen fields with Objects.equals, which treats two nulls as equal. Enums
     * compare by identity and Dates by their time value.
     */
    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OrderPatch orderPatch = (OrderPatch) o;
        return Objects.equals(this.id, orderPatch.id) &&
                Objects.equals(this.price, orderPatch.price) &&
                Objects.equals(this.stopPrice, orderPatch.stopPrice) &&
                Objects.equals(this.amount, orderPatch.amount) &&
                Objects.equals(this.assetPairName, orderPatch.assetPairName) &&
                Objects.equals(this.side, orderPatch.side) &&
                Objects.equals(this.state, orderPatch.state) &&
                Objects.equals(this.type, orderPatch.type) &&
                Objects.equals(this.filledAmount, orderPatch.filledAmount) &&
                Objects.equals(this.filledFees, orderPatch.filledFees) &&
                Objects.equals(this.avgDealPrice, orderPatch.avgDealPrice) &&
                Objects.equals(this.createdAt, orderPatch.createdAt) &&
                Objects.equals(this.updatedAt, orderPatch.updatedAt) &&
                Objects.equals(this.operator, orderPatch.operator);
    }

    /**
     * Replaces every newline in a value's text with a newline plus four spaces, so a multi-line
     * nested toString stays indented under its field: "a\nb" becomes "a\n    b". A null value
     * becomes the text "null" instead of throwing.
     */
    private static java.lang.String toIndentedString(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    public String getAmount() {
        return amount;
    }

    public String getAssetPairName() {
        return assetPairName;
    }

    public String getAvgDealPrice() {
        return avgDealPrice;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getFilledAmount() {
        return filledAmount;
    }

    public String getFilledFees() {
        return filledFees;
    }

    public String getId() {
        return id;
    }

    public Operator getOperator() {
        return operator;
    }

    public String getPrice() {
        return price;
    }

    public Side getSide() {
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
     * Each setter stores one value and returns the same Builder for chaining, and fields never set
     * stay null in the built patch. The Builder can be reused, because every build call makes a
     * new OrderPatch from the current values.
     */
    public static final class Builder {
        private String id;
        private String price;
        private String stopPrice;
        private String amount;
        private String assetPairName;
        private Side side;
        private State state;
        private Type type;
        private String filledAmount;
        private String filledFees;
        private String avgDealPrice;
        private Date createdAt;
        private Date updatedAt;
        private Operator operator;

        public Builder() {
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder price(String price) {
            this.price = price;
            return this;
        }

        public Builder stopPrice(String stopPrice) {
            this.stopPrice = stopPrice;
            return this;
        }

        public Builder amount(String amount) {
            this.amount = amount;
            return this;
        }

        public Builder assetPairName(String assetPairName) {
            this.assetPairName = assetPairName;
            return this;
        }

        public Builder side(Side side) {
            this.side = side;
            return this;
        }

        public Builder state(State state) {
            this.state = state;
            return this;
        }

        public Builder type(Type type) {
            this.type = type;
            return this;
        }

        public Builder filledAmount(String filledAmount) {
            this.filledAmount = filledAmount;
            return this;
        }

        public Builder filledFees(String filledFees) {
            this.filledFees = filledFees;
            return this;
        }

        public Builder avgDealPrice(String avgDealPrice) {
            this.avgDealPrice = avgDealPrice;
            return this;
        }

        public Builder createdAt(Date createdAt) {
            this.createdAt = createdAt;
            return this;
        }

        public Builder updatedAt(Date updatedAt) {
            this.updatedAt = updatedAt;
            return this;
        }

        public Builder operator(Operator operator) {
            this.operator = operator;
            return this;
        }

        /**
         * Passes the current Builder state to the private constructor, so later Builder changes do
         * not affect patches already built.
         */
        public OrderPatch build() {
            return new OrderPatch(this);
        }
    }

    /**
     * Copies all fourteen Builder fields by reference; the Dates are shared with the Builder, not
     * cloned.
     */
    private OrderPatch(Builder builder) {
        this.id = builder.id;
        this.price = builder.price;
        this.stopPrice = builder.stopPrice;
        this.amount = builder.amount;
        this.assetPairName = builder.assetPairName;
        this.side = builder.side;
        this.state = builder.state;
        this.type = builder.type;
        this.filledAmount = builder.filledAmount;
        this.filledFees = builder.filledFees;
        this.avgDealPrice = builder.avgDealPrice;
        this.createdAt = builder.createdAt;
        this.updatedAt = builder.updatedAt;
        this.operator = builder.operator;
    }

    /**
     * Hashes the same fourteen fields that equals compares, in a fixed order, so equal patches get
     * equal hash codes. A null field contributes 0 inside Objects.hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                id,
                price,
                stopPrice,
                amount,
                assetPairName,
                side,
                state,
                type,
                filledAmount,
                filledFees,
                avgDealPrice,
                createdAt,
                updatedAt,
                operator
        );
    }

    /**
     * The text starts with a newline and closes with "}" without a trailing newline. Each field
     * goes through toIndentedString, so a null prints as "null".
     */
    @Override
    public java.lang.String toString() {

        return "\n" +
                "class OrderPatch {\n" +
                "    id: " + toIndentedString(id) + "\n" +
                "    price: " + toIndentedString(price) + "\n" +
                "    stopPrice: " + toIndentedString(stopPrice) + "\n" +
                "    amount: " + toIndentedString(amount) + "\n" +
                "    assetPairName: " + toIndentedString(assetPairName) + "\n" +
                "    side: " + toIndentedString(side) + "\n" +
                "    state: " + toIndentedString(state) + "\n" +
                "    type: " + toIndentedString(type) + "\n" +
                "    filledAmount: " + toIndentedString(filledAmount) + "\n" +
                "    filledFees: " + toIndentedString(filledFees) + "\n" +
                "    avgDealPrice: " + toIndentedString(avgDealPrice) + "\n" +
                "    createdAt: " + toIndentedString(createdAt) + "\n" +
                "    updatedAt: " + toIndentedString(updatedAt) + "\n" +
                "    operator: " + toIndentedString(operator) + "\n" +
                "}";
    }
}
