/*
 * Carries the context, environment name, service name and tracking consent that are passed to
 * SdkCore.setConfiguration.
 */
package app.config

import com.datadog.android.privacy.TrackingConsent
import android.content.Context

class InitConfiguration(
    private val context: Context,
    private val envName: String,
    private val serviceName: String,
    private val trackingConsent: TrackingConsent,
)
