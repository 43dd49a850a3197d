// Stand-in for Datadog's Android SDK (com.datadog.android.api.SdkCore): the SDK instance type the
// app's own SdkCore interface extends. The app calls no member of it.
package com.datadog.android.api;

public interface SdkCore {
}
