package com.jaltano.basefex

/**
 * Usable as a no-argument callback; invoking it just calls flush.
 */
class PendingRequestFlusher(private val bfws: BFWS) : () -> Unit {

    override fun invoke() {
        flush()
    }

    // Authenticates when a token is set, then resends the requests not flagged authRequired
    fun flush() {
        // Whitespace-only tokens also skip auth.
        if (!BFWS.mToken.isBlank())
            bfws.auth(BFWS.mToken)
        bfws.mRequests.filter { !it.authRequired }.forEach {
            bfws.mService.send(it.subscribeMessage())
        }
    }

}
