/*
 * Trade update for a named asset pair, holding id, price, amount, side and creation time, built
 * only through the nested Builder. Callers chain the Builder setters and then call build, which
 * copies the builder's six fields into a new object through the private constructor. Fields never
 * set stay null. The built object has getters but no setters, and equals, hashCode and toString
 * all cover the same six fields.
 */
package com.jaltano.model;

import java.util.Date;
import java.util.Objects;

public class TradePatch {
    private String id;
    private String price;
    private String amount;
    private String assetPairName;
    private ExchangeSide side;
    private Date createdAt;

    /**
     * Indents every line after the first by four spaces, so nested multi-line output stays under
     * its label; null becomes the text "null".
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
        // getClass equality stops a subclass from comparing equal to a TradePatch, so equals stays
        // symmetric.
        if ((o == null) || (this.getClass() != o.getClass())) {
            return false;
        }
        TradePatch tradePatch = (TradePatch) o;
        return Objects.equals(this.id, tradePatch.id) && Objects.equals(this.price, tradePatch.price) && Objects.equals(this.amount, tradePatch.amount) && Objects.equals(this.assetPairName, tradePatch.assetPairName) && Objects.equals(this.side, tradePatch.side) && Objects.equals(this.createdAt, tradePatch.createdAt);
    }

    public String getAmount() {
        return amount;
    }

    public String getAssetPairName() {
        return assetPairName;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public ExchangeSide getSide() {
        return side;
    }

    @Override
    public int hashCode() {
        // Uses the same six fields as equals, so two patches built with identical values hash
        // alike. The Date field compares by its millisecond time.
        return Objects.hash(id, price, amount, assetPairName, side, createdAt);
    }

    @Override
    public String toString() {
        return "\nclass TradePatch {\n" +
            "    id: " + toIndentedString(id) + "\n" +
            "    price: " + toIndentedString(price) + "\n" +
            "    amount: " + toIndentedString(amount) + "\n" +
            "    assetPairName: " + toIndentedString(assetPairName) + "\n" +
            "    side: " + toIndentedString(side) + "\n" +
            "    createdAt: " + toIndentedString(createdAt) + "\n" +
            "}";
    }

    /**
     * Copies references, not contents. The Date taken from the builder is the same object, so
     * changing that Date afterwards also changes what the built patch returns.
     */
    private TradePatch(Builder builder) {
        id = builder.id;
        price = builder.price;
        amount = builder.amount;
        assetPairName = builder.assetPairName;
        side = builder.side;
        createdAt = builder.createdAt;
    }

    /**
     * Reusable: build may be called repeatedly, and each call produces a separate TradePatch from
     * the values set so far.
     */
    public static final class Builder {
        private String id;
        private String price;
        private String amount;
        private String assetPairName;
        private ExchangeSide side;
        private Date createdAt;

        public Builder amount(String amount) {
            this.amount = amount;
            return this;
        }

        public Builder assetPairName(String assetPairName) {
            this.assetPairName = assetPairName;
            return this;
        }

        public TradePatch build() {
            return new TradePatch(this);
        }

        public Builder createdAt(Date createdAt) {
            this.createdAt = createdAt;
            return this;
        }

        public Builder id(String id) {
            this.id = id;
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
    }
}
