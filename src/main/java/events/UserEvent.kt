package events

/**
 * Posted when something about the current user changed; carries no data.
 */
class UserEvent
