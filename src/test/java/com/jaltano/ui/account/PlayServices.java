package com.jaltano.ui.account;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Google Play services installed on the phone and up to date (Robolectric's device has none, and the
 * library's own check wants Google's signed package): the availability check succeeds.
 */
@Implements(GoogleApiAvailability.class)
public class PlayServices {
    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
