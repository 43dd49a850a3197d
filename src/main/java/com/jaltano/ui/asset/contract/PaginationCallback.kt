/*
 * Turns callback-style results for pages of contract asset details into a Single: onSuccess emits
 * the page and onFailure emits the error, each through a helper that takes the emitter.
 */
package com.jaltano.ui.asset.contract

import com.jaltano.model.ContractAssetDetail
import com.jaltano.model.Pagination
import io.reactivex.SingleEmitter
import app.res.ApiException
import app.res.Callback
import app.util.emitErrorIfActive
import app.util.emitSuccessIfActive

class PaginationCallback(private val emitter: SingleEmitter<Pagination<List<ContractAssetDetail>>>) : Callback<Pagination<List<ContractAssetDetail>>> {
    override fun onFailure(e: ApiException) {
        emitErrorIfActive(emitter, e)
    }

    override fun onSuccess(result: Pagination<List<ContractAssetDetail>>) {
        emitSuccessIfActive(emitter, result)
    }
}
