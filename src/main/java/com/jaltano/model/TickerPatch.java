/*
 * Ticker snapshot for one asset pair, with open, high, low, close, volume and daily change values
 * all held as strings. Instances are made only through the nested Builder: callers chain its
 * setters, each returning the same Builder, then call build, which copies the builder's current
 * fields into a new object through the private constructor. Any field never set stays null. The
 * built object has getters but no setters, so its values stay as they were when it was built.
 */
package com.jaltano.model;

public class TickerPatch {
    private String assetPairName;
    private String open;
    private String high;
    private String low;
    private String close;
    private String volume;
    private String dailyChange;
    private String dailyChangePercent;

    public String getAssetPairName() {
        return assetPairName;
    }

    public String getClose() {
        return close;
    }

    public String getDailyChange() {
        return dailyChange;
    }

    public String getDailyChangePercent() {
        return dailyChangePercent;
    }

    public String getHigh() {
        return high;
    }

    public String getLow() {
        return low;
    }

    public String getOpen() {
        return open;
    }

    public String getVolume() {
        return volume;
    }

    @Override
    public String toString() {
        // The text lists close right after open, not in field order, and prints each unset field
        // as the word null.
        return "\nclass TickerPatch {\n" +
                "  assetPairName: " + assetPairName + "\n" +
                "  open: " + open + "\n" +
                "  close: " + close + "\n" +
                "  high: " + high + "\n" +
                "  low: " + low + "\n" +
                "  volume: " + volume + "\n" +
                "  dailyChange: " + dailyChange + "\n" +
                "  dailyChangePercent: " + dailyChangePercent + "\n" +
                "}\n";
    }

    /**
     * Private, so Builder.build is the only way to create an instance; later setter calls on the
     * same builder don't change an object already built.
     */
    private TickerPatch(Builder builder) {
        assetPairName = builder.assetPairName;
        open = builder.open;
        high = builder.high;
        low = builder.low;
        close = builder.close;
        volume = builder.volume;
        dailyChange = builder.dailyChange;
        dailyChangePercent = builder.dailyChangePercent;
    }

    /**
     * Reusable: each build call yields a new TickerPatch from the values set so far, so setting
     * close to "10" and building twice gives two distinct objects, each with close "10".
     */
    public static final class Builder {
        private String assetPairName;
        private String open;
        private String high;
        private String low;
        private String close;
        private String volume;
        private String dailyChange;
        private String dailyChangePercent;

        public Builder assetPairName(String assetPairName) {
            this.assetPairName = assetPairName;
            return this;
        }

        public TickerPatch build() {
            return new TickerPatch(this);
        }

        public Builder close(String close) {
            this.close = close;
            return this;
        }

        public Builder dailyChange(String dailyChange) {
            this.dailyChange = dailyChange;
            return this;
        }

        public Builder dailyChangePercent(String dailyChangePercent) {
            this.dailyChangePercent = dailyChangePercent;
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

        public Builder open(String open) {
            this.open = open;
            return this;
        }

        public Builder volume(String volume) {
            this.volume = volume;
            return this;
        }
    }
}
