/*
 * Predicate over SubscriptionRequest that returns the request's authRequired flag unchanged.
 */
package com.jaltano.basefex

internal object UnsentRequestFilter : (BFWS.SubscriptionRequest) -> Boolean {

    override fun invoke(p1: BFWS.SubscriptionRequest): Boolean {
        return p1.authRequired
    }

}
