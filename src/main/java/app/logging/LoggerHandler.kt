/*
 * Wraps a Datadog Logger as a LogHandler and declares only an empty companion object.
 */
package app.logging

import com.datadog.android.log.internal.logger.LogHandler
import com.datadog.android.log.Logger

class LoggerHandler(private val logger: Logger) : LogHandler {
    companion object
}
