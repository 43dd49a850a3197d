/*
 * Serializable market ticker for one asset pair, holding open, close, high, low, volume and daily
 * change as strings. Instances come either from Gson, which uses the field keys, or from Builder,
 * whose values the private constructor copies. update overwrites the price fields from a
 * TickerPatch while keeping assetPairUuid, so one Ticker can be refreshed in place.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Ticker implements Serializable {
    @SerializedName("asset_pair_uuid")
    private String assetPairUuid;

    @SerializedName("open")
    private String open;

    @SerializedName("close")
    private String close;

    @SerializedName("high")
    private String high;

    @SerializedName("low")
    private String low;

    @SerializedName("volume")
    private String volume;

    /**
     * Read from daily_change_perc, and toString prints it under the label dailyChangePerc.
     */
    @SerializedName("daily_change_perc")
    private String dailyChangePercent;

    public String getAssetPairUuid() {
        return assetPairUuid;
    }

    public String getClose() {
        return close;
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
        return "\n" +
                "class Ticker {\n" +
                "  assetPairUuid: " + assetPairUuid + "\n" +
                "  close: " + close + "\n" +
                "  dailyChangePerc: " + dailyChangePercent + "\n" +
                "  high: " + high + "\n" +
                "  low: " + low + "\n" +
                "  open: " + open + "\n" +
                "  volume: " + volume + "\n" +
                "}\n";
    }

    /**
     * Copies every patch value, including nulls, so a patch missing a field clears it here;
     * assetPairUuid is never changed.
     */
    public void update(TickerPatch p) {
        open = p.getOpen();
        close = p.getClose();
        high = p.getHigh();
        low = p.getLow();
        volume = p.getVolume();
        dailyChangePercent = p.getDailyChangePercent();
    }

    /**
     * Private, so other classes build instances through Builder.build.
     */
    private Ticker(Builder builder) {
        assetPairUuid = builder.assetPairUuid;
        open = builder.open;
        close = builder.close;
        high = builder.high;
        low = builder.low;
        volume = builder.volume;
        dailyChangePercent = builder.dailyChangePercent;
    }

    /**
     * Each setter stores its value and returns the same Builder for chaining; fields never set
     * stay null in the built Ticker. build can be called more than once, each time giving a new
     * Ticker with the current values.
     */
    public static final class Builder {
        private String assetPairUuid;
        private String open;
        private String close;
        private String high;
        private String low;
        private String volume;
        private String dailyChangePercent;

        public Builder() {
        }

        public Builder assetPairUuid(String val) {
            assetPairUuid = val;
            return this;
        }

        public Ticker build() {
            return new Ticker(this);
        }

        public Builder close(String val) {
            close = val;
            return this;
        }

        public Builder dailyChangePercent(String val) {
            dailyChangePercent = val;
            return this;
        }

        public Builder high(String val) {
            high = val;
            return this;
        }

        public Builder low(String val) {
            low = val;
            return this;
        }

        public Builder open(String val) {
            open = val;
            return this;
        }

        public Builder volume(String val) {
            volume = val;
            return this;
        }
    }
}
