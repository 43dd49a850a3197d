package app.config

import a5.a_2
import android.content.Context

class InitConfiguration(
    private val context: Context,
    private val envName: String,
    private val serviceName: String,
    private val trackingConsent: a_2,
)
