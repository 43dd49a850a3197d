/*
 * Adapts the API Callback for one page of flash trades to an RxJava SingleEmitter, passing results
 * through the emitSuccessIfActive and emitErrorIfActive helpers.
 */
package com.jaltano.ui.index

import app.res.ApiException
import app.res.Callback
import app.util.emitErrorIfActive
import app.util.emitSuccessIfActive
import com.jaltano.model.FlashTrade
import com.jaltano.model.Pagination
import io.reactivex.SingleEmitter

class PageResultCallback(
    private val em: SingleEmitter<Pagination<List<FlashTrade>>>
) : Callback<Pagination<List<FlashTrade>>> {
    override fun onFailure(e: ApiException) {
        em.emitErrorIfActive(e)
    }

    override fun onSuccess(data: Pagination<List<FlashTrade>>) {
        em.emitSuccessIfActive(data)
    }
}
