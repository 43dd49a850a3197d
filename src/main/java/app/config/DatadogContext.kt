/*
 * Holds an optional RUM context, which is null by default, as one immutable value.
 */
package app.config

data class DatadogContext(val rum: RumContext? = null)
