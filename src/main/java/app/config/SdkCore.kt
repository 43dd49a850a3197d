/*
 * Extends the Datadog SdkCore with calls to initialize it, configure it and set its context.
 */
package app.config

import com.datadog.android.api.SdkCore as DatadogSdkCore

interface SdkCore : DatadogSdkCore {
    fun initialize()
    fun setConfiguration(initConfiguration: InitConfiguration)
    fun setContext(datadogContext: DatadogContext?)
}
