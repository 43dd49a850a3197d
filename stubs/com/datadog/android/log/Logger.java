// Stand-in for Datadog's Android SDK (com.datadog.android.log.Logger): a logger built with
// Logger.Builder that writes to android.util.Log under its name as tag. There is no Datadog intake
// here, so the network-info, trace and RUM bundling options are kept but add nothing to a line.
package com.datadog.android.log;

import android.util.Log;

public class Logger {

    private final String serviceName;
    private final String loggerName;
    private final boolean logcatLogsEnabled;

    private Logger(Builder builder) {
        this.serviceName = builder.serviceName;
        this.loggerName = builder.loggerName;
        this.logcatLogsEnabled = builder.logcatLogsEnabled;
    }

    /** Logs a debug message, prefixed with the service name when one was set. */
    public void d(String message) {
        if (!logcatLogsEnabled) {
            return;
        }
        String text = serviceName == null ? message : "[" + serviceName + "] " + message;
        Log.d(loggerName, text);
    }

    public static class Builder {
        private String serviceName;
        private String loggerName = "Logger";
        private boolean logcatLogsEnabled;
        private boolean networkInfoEnabled;
        private boolean bundleWithTraceEnabled = true;
        private boolean bundleWithRumEnabled = true;

        public Builder setNetworkInfoEnabled(boolean enabled) {
            this.networkInfoEnabled = enabled;
            return this;
        }

        public Builder setLogcatLogsEnabled(boolean enabled) {
            this.logcatLogsEnabled = enabled;
            return this;
        }

        public Builder setBundleWithTraceEnabled(boolean enabled) {
            this.bundleWithTraceEnabled = enabled;
            return this;
        }

        public Builder setBundleWithRumEnabled(boolean enabled) {
            this.bundleWithRumEnabled = enabled;
            return this;
        }

        public Builder setService(String service) {
            this.serviceName = service;
            return this;
        }

        /** The logger's name, used as the Logcat tag. */
        public Builder setName(String name) {
            this.loggerName = name;
            return this;
        }

        public Logger build() {
            return new Logger(this);
        }
    }
}
