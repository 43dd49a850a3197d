/*
 * Read-only model parsed by Gson for one guid's subscription. State says whether a subscription
 * exists and holds it, and each Subscription links an Asset with its Logo, a
 * PostSubscriptionsBody.Channel, a SubscriptionsType and a creation Date. Every class here has
 * getters only.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class SubscriptionsStateForGuid {

    @SerializedName("state")
    private State state;

    public State getState() {
        return state;
    }

    public class State {
        @SerializedName("subscription")
        private Subscription subscription;

        /**
         * Defaults to false when the key is absent.
         */
        @SerializedName("is_subscribed")
        private boolean isSubscribed;

        public Subscription getSubscription() {
            return subscription;
        }

        public boolean isSubscribed() {
            return isSubscribed;
        }
    }

    public class Subscription {

        /**
         * A primitive int, so a missing key reads as 0.
         */
        @SerializedName("id")
        private int id;

        /**
         * Asset and BindingAsset are separate types; only Asset is declared in this class.
         */
        @SerializedName("asset")
        private Asset asset;

        @SerializedName("channel")
        private PostSubscriptionsBody.Channel channel;

        @SerializedName("subscribe_type")
        private SubscriptionsType subscriptionsType;

        @SerializedName("created_at")
        private Date createdAt;

        @SerializedName("binding_asset")
        private BindingAsset bindingAsset;

        public Asset getAsset() {
            return asset;
        }

        public BindingAsset getBindingAsset() {
            return bindingAsset;
        }

        public PostSubscriptionsBody.Channel getChannel() {
            return channel;
        }

        public Date getCreatedAt() {
            return createdAt;
        }

        public int getId() {
            return id;
        }

        public SubscriptionsType getSubscriptionsType() {
            return subscriptionsType;
        }
    }

    public class Asset {
        @SerializedName("logo")
        private Logo logo;

        @SerializedName("name")
        private String name;

        @SerializedName("symbol")
        private String symbol;

        @SerializedName("uuid")
        private String uuid;

        public Logo getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public String getSymbol() {
            return symbol;
        }

        public String getUuid() {
            return uuid;
        }
    }

    public class Logo {
        /**
         * default is a Java keyword, so the JSON key is mapped to defaultIcon.
         */
        @SerializedName("default")
        private String defaultIcon;

        @SerializedName("white")
        private String whiteIcon;

        public String getDefaultIcon() {
            return defaultIcon;
        }

        public String getWhiteIcon() {
            return whiteIcon;
        }
    }

    /**
     * Shared with PostSubscriptionsBody as the subscribe_type value; Gson matches these constants
     * by exact name.
     */
    public enum SubscriptionsType {
        DEPOSIT_ON, WITHDRAWAL_ON
    }
}
