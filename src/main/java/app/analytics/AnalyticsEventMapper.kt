/*
 * Narrows EventMapper to the app's Event type for analytics mapping.
 */
package app.analytics

import app.event.Event

interface AnalyticsEventMapper : EventMapper<Event> {
    override fun map(event: Event): Event?
}
