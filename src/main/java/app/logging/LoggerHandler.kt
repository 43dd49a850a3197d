package app.logging

import h6.f_2
import com.datadog.android.log.Logger

class LoggerHandler(private val logger: Logger) : f_2 {
    companion object
}
