/*
 * Converts an event of type T, or returns null to drop it.
 */
package app.analytics

interface EventMapper<T : Any> {
    fun map(event: T): T?
}
