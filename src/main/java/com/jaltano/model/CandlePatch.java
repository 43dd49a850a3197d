/*
 * Holds one pushed candle as an immutable value. A Builder collects the fields in any order,
 * build() hands them to the private constructor, and afterwards only getters read them. Prices and
 * volume stay strings, as in Candle, and the period is Candle's REST enum. A patch therefore
 * carries the same types as a REST candle, plus the market name and the period.
 */
package com.jaltano.model;

import java.util.Date;

/**
 * A candle pushed over the market websocket, for one market and period.
 */
public class CandlePatch {
    private final String assetPairName;
    private final String open;
    private final String high;
    private final String low;
    private final String close;
    private final String volume;
    private final Candle.Period period;
    private final Date time;

    /**
     * Copies the builder's values as they are now; a field never set stays null, and later builder
     * calls don't alter this patch.
     */
    private CandlePatch(Builder builder) {
        this.assetPairName = builder.assetPairName;
        this.open = builder.open;
        this.high = builder.high;
        this.low = builder.low;
        this.close = builder.close;
        this.volume = builder.volume;
        this.period = builder.period;
        this.time = builder.time;
    }

    public String getAssetPairName() {
        return assetPairName;
    }

    public String getOpen() {
        return open;
    }

    public String getHigh() {
        return high;
    }

    public String getLow() {
        return low;
    }

    public String getClose() {
        return close;
    }

    public String getVolume() {
        return volume;
    }

    public Candle.Period getPeriod() {
        return period;
    }

    public Date getTime() {
        return time;
    }

    /**
     * Each setter overwrites its field and returns the same builder, so calls chain and the last
     * value for a field wins.
     */
    public static final class Builder {
        private String assetPairName;
        private String open;
        private String high;
        private String low;
        private String close;
        private String volume;
        private Candle.Period period;
        private Date time;

        public Builder() {}

        public Builder assetPairName(String assetPairName) {
            this.assetPairName = assetPairName;
            return this;
        }

        public Builder open(String open) {
            this.open = open;
            return this;
        }

        public Builder high(String high) {
            this.high = high;
            return this;
        }

        public Builder low(String low) {
            this.low = low;
            return this;
        }

        public Builder close(String close) {
            this.close = close;
            return this;
        }

        public Builder volume(String volume) {
            this.volume = volume;
            return this;
        }

        public Builder period(Candle.Period period) {
            this.period = period;
            return this;
        }

        public Builder time(Date time) {
            this.time = time;
            return this;
        }

        /**
         * No field is checked, so a patch can be built with a null period or time; each call makes
         * a new patch from the values set so far.
         */
        public CandlePatch build() {
            return new CandlePatch(this);
        }
    }
}
