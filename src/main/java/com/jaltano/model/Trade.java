/*
 * Gson-mapped record of one executed trade: id, price and amount as strings, the taker's side, and
 * the insertion time as a Date. Value equality covers all five fields, and toString renders them
 * as an indented block. Unlike the builder-made patch types, it is created through a public
 * all-fields constructor.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.Objects;

public class Trade {
    @SerializedName("id")
    private String id;
    @SerializedName("price")
    private String price;
    @SerializedName("amount")
    private String amount;
    @SerializedName("taker_side")
    private ExchangeSide takerSide;
    @SerializedName("inserted_at")
    private Date insertedAt;

    public Trade(String id, String price, String amount, ExchangeSide takerSide, Date insertedAt) {
        this.id = id;
        this.price = price;
        this.amount = amount;
        this.takerSide = takerSide;
        this.insertedAt = insertedAt;
    }

    /**
     * Returns the text "null" for null. Otherwise it shifts every line after the first four spaces
     * right, so a nested multi-line toString stays indented under its label.
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        } else {
            return o.toString().replace("\n", "\n    ");
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // Trade, which keeps equals symmetric.
        if ((o == null) || (this.getClass() != o.getClass())) {
            return false;
        }
        Trade trade = (Trade) o;
        return Objects.equals(this.id, trade.id) && Objects.equals(this.amount, trade.amount) && Objects.equals(this.price, trade.price) && Objects.equals(this.takerSide, trade.takerSide) && Objects.equals(this.insertedAt, trade.insertedAt);
    }

    public String getAmount() {
        return amount;
    }

    public String getId() {
        return id;
    }

    public Date getInsertedAt() {
        return insertedAt;
    }

    public String getPrice() {
        return price;
    }

    public ExchangeSide getTakerSide() {
        return takerSide;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal trades always share a hash
        // code.
        return Objects.hash(id, amount, price, takerSide, insertedAt);
    }

    @Override
    public String toString() {
        // Example: a trade with id "7" and no takerSide prints "    takerSide: null" on its own
        // line.
        return "\nclass Trade {\n" +
            "    id: " + toIndentedString(id) + "\n" +
            "    amount: " + toIndentedString(amount) + "\n" +
            "    price: " + toIndentedString(price) + "\n" +
            "    takerSide: " + toIndentedString(takerSide) + "\n" +
            "    insertedAt: " + toIndentedString(insertedAt) + "\n" +
            "}";
    }
}
