/*
 * Wraps the subscriptions list read by Gson; the list is null when the key is missing.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Subscriptions {

    @SerializedName("subscriptions")
    private List<SubscriptionsStateForGuid.Subscription> subscriptions;

    public List<SubscriptionsStateForGuid.Subscription> getSubscriptions() {
        return subscriptions;
    }
}
