package app.config

import a5.b_2

interface SdkCore : b_2 {
    fun initialize()
    fun setConfiguration(initConfiguration: InitConfiguration)
    fun setContext(datadogContext: DatadogContext?)
}
