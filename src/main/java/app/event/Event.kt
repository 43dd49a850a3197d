package app.event

/**
 * An analytics event, passed through the event mappers before it is serialized.
 */
class Event
