// Stand-in for Datadog's Android SDK (com.datadog.android.core.internal.net.info.NetworkInfoProvider):
// gives the latest known network state.
package com.datadog.android.core.internal.net.info;

import com.datadog.android.api.context.NetworkInfo;

public interface NetworkInfoProvider {
    NetworkInfo getLatestNetworkInfo();
}
