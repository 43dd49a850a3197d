/*
 * Request body for creating a subscription: an asset guid, a delivery Channel and a subscribe
 * type, all fixed by the constructor and sent through Gson.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class PostSubscriptionsBody {

    @SerializedName("binding_asset_guid")
    private String bindingAssetGuid;

    @SerializedName("channel")
    private Channel channel;

    @SerializedName("subscribe_type")
    private SubscriptionsStateForGuid.SubscriptionsType subscribeType;

    /**
     * The same enum is read back in SubscriptionsStateForGuid.Subscription, so its constant names
     * must match both directions.
     */
    public enum Channel {
        EMAIL, MOBILE
    }

    public PostSubscriptionsBody(String bindingAssetGuid, Channel channel, SubscriptionsStateForGuid.SubscriptionsType subscribeType) {
        this.bindingAssetGuid = bindingAssetGuid;
        this.channel = channel;
        this.subscribeType = subscribeType;
    }

}
