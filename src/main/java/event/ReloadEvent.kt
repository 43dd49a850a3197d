package event

/**
 * Asks the screens that listen for it to load their data again; carries no data.
 */
class ReloadEvent
