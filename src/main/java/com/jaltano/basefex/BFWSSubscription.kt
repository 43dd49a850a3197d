package com.jaltano.basefex

import ji.b_2

/**
 * Callers cancel through unsubscribe; the held disposable stays private.
 */
class BFWSSubscription(private val disposable: b_2) {

    fun unsubscribe() {
        disposable.c()
    }

}
