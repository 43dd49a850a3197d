/*
 * Passes every event through unchanged, so no event is ever dropped.
 */
package app.analytics

import app.event.Event

class IdentityEventMapper : AnalyticsEventMapper {
    override fun map(event: Event): Event? {
        return event
    }
}
