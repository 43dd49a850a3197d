/*
 * Groups market rows under one named section: the wrapper carries a display name, a Category, an
 * index and a list of nested Market rows. Unlike the Gson models nearby, nothing here is
 * annotated, so callers build everything with setters and by adding rows to the list that
 * getMarketList() returns. The defaults give a fresh object no null strings: empty names, the
 * COMMON category, an empty ArrayList and index 0.
 */
package com.jaltano.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * MarketsWrapper itself does not implement Serializable while its nested rows do, so a row can go
 * through Java serialization on its own but the wrapper cannot.
 */
public class MarketsWrapper {

    /**
     * There are only two values, and every new wrapper starts as COMMON until setCategory changes
     * it.
     */
    public enum Category {
        COMMON, FAVOURITE
    }

    /**
     * This nested Market hides com.jaltano.model.Market inside this file. Here it is a flat,
     * mutable row filled through setters.
     */
    public static class Market implements Serializable {

        /**
         * String fields start as empty strings, so a getter returns null only if a setter was
         * given null. The fields have package access, so other classes in com.jaltano.model can
         * also write them without the setters.
         */
        String uuid = "";

        String baseAssetUuid = "";

        String baseName = "";

        String baseFullName = "";

        /**
         * Stays 0 until setBaseScale is called; quoteScale works the same way.
         */
        int baseScale;

        /**
         * The four boolean flags default to false, and their setters drop the "is" prefix, as in
         * setBaseDepositEnabled.
         */
        boolean isBaseDepositEnabled = false;

        boolean isBaseGraphene = false;

        String quoteAssetUuid = "";

        String quoteName = "";

        String quoteFullName = "";
        int quoteScale;

        boolean isQuoteDepositEnabled = false;

        boolean isQuoteGraphene = false;

        String minQuoteValue = "";

        /**
         * The ticker figures close, low, high, dailyChangePercent and volume are stored exactly as
         * the caller gives them, with no parsing or checking.
         */
        String close = "";

        String low = "";

        String high = "";

        String dailyChangePercent = "";

        String volume = "";

        public String getBaseAssetUuid() {
            return baseAssetUuid;
        }

        public String getBaseFullName() {
            return baseFullName;
        }

        public String getBaseName() {
            return baseName;
        }

        public int getBaseScale() {
            return baseScale;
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

        public String getMinQuoteValue() {
            return minQuoteValue;
        }

        public String getQuoteAssetUuid() {
            return quoteAssetUuid;
        }

        public String getQuoteFullName() {
            return quoteFullName;
        }

        public String getQuoteName() {
            return quoteName;
        }

        public int getQuoteScale() {
            return quoteScale;
        }

        public String getUuid() {
            return uuid;
        }

        public String getVolume() {
            return volume;
        }

        public boolean isBaseDepositEnabled() {
            return isBaseDepositEnabled;
        }

        public boolean isBaseGraphene() {
            return isBaseGraphene;
        }

        public boolean isQuoteDepositEnabled() {
            return isQuoteDepositEnabled;
        }

        public boolean isQuoteGraphene() {
            return isQuoteGraphene;
        }

        public void setBaseAssetUuid(String baseAssetUuid) {
            this.baseAssetUuid = baseAssetUuid;
        }

        public void setBaseDepositEnabled(boolean baseDepositEnabled) {
            isBaseDepositEnabled = baseDepositEnabled;
        }

        public void setBaseFullName(String baseFullName) {
            this.baseFullName = baseFullName;
        }

        public void setBaseGraphene(boolean baseGraphene) {
            isBaseGraphene = baseGraphene;
        }

        public void setBaseName(String baseName) {
            this.baseName = baseName;
        }

        public void setBaseScale(int baseScale) {
            this.baseScale = baseScale;
        }

        public void setClose(String close) {
            this.close = close;
        }

        public void setDailyChangePercent(String dailyChangePercent) {
            this.dailyChangePercent = dailyChangePercent;
        }

        public void setHigh(String high) {
            this.high = high;
        }

        public void setLow(String low) {
            this.low = low;
        }

        public void setMinQuoteValue(String minQuoteValue) {
            this.minQuoteValue = minQuoteValue;
        }

        public void setQuoteAssetUuid(String quoteAssetUuid) {
            this.quoteAssetUuid = quoteAssetUuid;
        }

        public void setQuoteDepositEnabled(boolean quoteDepositEnabled) {
            isQuoteDepositEnabled = quoteDepositEnabled;
        }

        public void setQuoteFullName(String quoteFullName) {
            this.quoteFullName = quoteFullName;
        }

        public void setQuoteGraphene(boolean quoteGraphene) {
            isQuoteGraphene = quoteGraphene;
        }

        public void setQuoteName(String quoteName) {
            this.quoteName = quoteName;
        }

        public void setQuoteScale(int quoteScale) {
            this.quoteScale = quoteScale;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setVolume(String volume) {
            this.volume = volume;
        }
    }

    private String marketName = "";

    private Category category = Category.COMMON;

    /**
     * The list has no setter; rows are added or removed through the live list that getMarketList()
     * returns, which is this same ArrayList.
     */
    private List<Market> markets = new ArrayList<>();

    /**
     * Starts at 0 and changes only through setIndex.
     */
    private int index;

    public Category getCategory() {
        return category;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made by callers change this wrapper.
     */
    public List<Market> getMarketList() {
        return markets;
    }

    public String getMarketName() {
        return marketName;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Accepts null, which replaces the empty default.
     */
    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }
}
