// Stand-in for Datadog's Android SDK (com.datadog.android.api.context.NetworkInfo): the kind of
// network the device is on.
package com.datadog.android.api.context;

public class NetworkInfo {

    public enum Connectivity {
        NETWORK_NOT_CONNECTED, NETWORK_ETHERNET, NETWORK_WIFI, NETWORK_WIMAX, NETWORK_BLUETOOTH,
        NETWORK_2G, NETWORK_3G, NETWORK_4G, NETWORK_5G, NETWORK_MOBILE_OTHER, NETWORK_CELLULAR, NETWORK_OTHER
    }

    private final Connectivity connectivity;

    public NetworkInfo(Connectivity connectivity) {
        this.connectivity = connectivity;
    }

    public Connectivity getConnectivity() {
        return connectivity;
    }
}
