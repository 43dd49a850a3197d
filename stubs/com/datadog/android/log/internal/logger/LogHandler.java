// Stand-in for Datadog's Android SDK (com.datadog.android.log.internal.logger.LogHandler): the
// type of a handler a Logger hands its lines to. The app's handler declares no handling of its
// own, so this stand-in names the type only.
package com.datadog.android.log.internal.logger;

public interface LogHandler {
}
