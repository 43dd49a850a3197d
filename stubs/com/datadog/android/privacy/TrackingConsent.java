// Stand-in for Datadog's Android SDK (com.datadog.android.privacy.TrackingConsent): whether the
// user agreed to data collection.
package com.datadog.android.privacy;

public enum TrackingConsent {
    GRANTED, NOT_GRANTED, PENDING
}
