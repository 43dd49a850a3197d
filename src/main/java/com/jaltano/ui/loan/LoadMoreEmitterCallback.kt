/*
 * Adapts the API callback to an RxJava Single for the load-more request, forwarding success or
 * failure to the emitter only while the subscriber has not disposed it.
 */
package com.jaltano.ui.loan

import app.res.ApiException
import app.res.Callback
import com.jaltano.model.LoanOrder
import com.jaltano.model.Pagination
import io.reactivex.SingleEmitter

class LoadMoreEmitterCallback(private val emitter: SingleEmitter<Pagination<List<LoanOrder>>>) : Callback<Pagination<List<LoanOrder>>> {
    override fun onFailure(e: ApiException) {
        if (!emitter.isDisposed) emitter.onError(e)
    }

    override fun onSuccess(data: Pagination<List<LoanOrder>>) {
        if (!emitter.isDisposed) emitter.onSuccess(data)
    }
}
