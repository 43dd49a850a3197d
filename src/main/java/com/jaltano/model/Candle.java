package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One k-line candle of a spot market from the REST API. Prices and volume stay strings so their
 * exact decimal text is kept.
 */
public class Candle {
    /**
     * Sent as the "period" query by its name. Callers map it by position onto the chart's period
     * enum, so the order runs from the shortest period to the longest.
     */
    public enum Period {
        MIN1, MIN5, MIN15, MIN30, HOUR1, HOUR3, HOUR4, HOUR6, HOUR12, DAY1, WEEK1, MONTH1
    }

    @SerializedName("open")
    private String open;
    @SerializedName("high")
    private String high;
    @SerializedName("low")
    private String low;
    @SerializedName("close")
    private String close;
    @SerializedName("volume")
    private String volume;
    @SerializedName("time")
    private Date time;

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

    public Date getTime() {
        return time;
    }
}
