package com.jaltano.model;

import java.util.List;

/**
 * An order-book snapshot or update pushed over the market websocket: price levels of both sides,
 * in the order the server sent them.
 */
public class DepthPatch {
    private final List<PriceQuantity> bids;
    private final List<PriceQuantity> asks;

    private DepthPatch(Builder builder) {
        this.bids = builder.bids;
        this.asks = builder.asks;
    }

    public List<PriceQuantity> getBids() {
        return bids;
    }

    public List<PriceQuantity> getAsks() {
        return asks;
    }

    public static final class Builder {
        private List<PriceQuantity> bids;
        private List<PriceQuantity> asks;

        public Builder() {}

        public Builder bids(List<PriceQuantity> bids) {
            this.bids = bids;
            return this;
        }

        public Builder asks(List<PriceQuantity> asks) {
            this.asks = asks;
            return this;
        }

        public DepthPatch build() {
            return new DepthPatch(this);
        }
    }
}
