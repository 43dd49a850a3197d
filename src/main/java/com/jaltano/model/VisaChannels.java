/*
 * Gson-mapped description of one card channel: its id and name, whether buying and selling are
 * enabled, and a nested conf object with a display name and logo URL.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class VisaChannels {

    @SerializedName("buy_enabled")
    private boolean buyEnabled;
    @SerializedName("channel")
    private String channel;
    /**
     * The conf key fills a Channels, whose channelName comes from the name key.
     */
    @SerializedName("conf")
    private Channels conf;
    @SerializedName("id")
    private int id;
    @SerializedName("sell_enabled")
    private boolean sellEnabled;

    public String getChannel() {
        return channel;
    }

    public Channels getConf() {
        return conf;
    }

    public int getId() {
        return id;
    }

    public boolean isBuyEnabled() {
        return buyEnabled;
    }

    public boolean isSellEnabled() {
        return sellEnabled;
    }

    /**
     * Non-static inner class, so each Channels instance is tied to an enclosing VisaChannels
     * instance.
     */
    public class Channels {

        @SerializedName("name")
        private String channelName;
        @SerializedName("logo_url")
        private String logoUrl;

        public String getChannelName() {
            return channelName;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

    }

}
