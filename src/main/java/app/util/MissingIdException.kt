package app.util

/** Thrown when a view that must carry an id has none. */
class MissingIdException(message: String) : IllegalStateException(message)
