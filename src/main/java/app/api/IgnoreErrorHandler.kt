package app.api

/**
 * Error callback that ignores the error.
 */
object IgnoreErrorHandler : (Throwable)-> Unit {
    /**
     * Empty on purpose: errors passed here are dropped.
     */
    override fun invoke(throwable: Throwable) {
        // do nothing
    }
}
