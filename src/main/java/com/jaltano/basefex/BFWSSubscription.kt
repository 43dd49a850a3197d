/*
 * Wraps a Disposable so that calling unsubscribe simply disposes it.
 */
package com.jaltano.basefex

import io.reactivex.disposables.Disposable

class BFWSSubscription(private val disposable: Disposable) {

    fun unsubscribe() {
        disposable.dispose()
    }

}
