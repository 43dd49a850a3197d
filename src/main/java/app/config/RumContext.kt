/*
 * Holds nullable application, session and view identifiers, and its toString prints them under the
 * label DatadogRumContext.
 */
package app.config

data class RumContext(
    val applicationId: String? = null,
    val sessionId: String? = null,
    val viewId: String? = null,
) {

    override fun toString(): String {
        return "DatadogRumContext(applicationId=$applicationId, sessionId=$sessionId, viewId=$viewId)"
    }
}
