package com.jaltano.model;

import java.math.BigDecimal;

import app.util.ExtensionsKt;

/**
 * price and amount are never null: both start at ZERO and every setter turns null into ZERO.
 */
public class PriceLevelWrapper {
    private BigDecimal price  = BigDecimal.ZERO;
    private BigDecimal amount = BigDecimal.ZERO;

    public BigDecimal getAmount() {
        return amount;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount == null ? BigDecimal.ZERO : amount;
    }

    public void setPrice(BigDecimal price) {
        this.price = price == null ? BigDecimal.ZERO : price;
    }

    /**
     * The string is converted by ExtensionsKt.toBigDecimalOrZero and then passed to the BigDecimal
     * setter, so a null result is stored as ZERO.
     */
    public void setAmount(String amount) {
        setAmount(ExtensionsKt.toBigDecimalOrZero(amount));
    }

    public void setPrice(String price) {
        setPrice(ExtensionsKt.toBigDecimalOrZero(price));
    }
}
