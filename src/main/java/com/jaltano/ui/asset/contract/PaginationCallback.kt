package com.jaltano.ui.asset.contract

import com.jaltano.model.ContractAssetDetail
import com.jaltano.model.Pagination
import gi.r_2
import app.res.ApiException
import app.res.Callback
import util.emitErrorIfActive
import util.emitSuccessIfActive

/**
 * Bridges the callback-style API to the Rx emitter, forwarding each result or failure exactly once
 * through the IfActive helpers.
 */
class PaginationCallback(private val emitter: r_2<Pagination<List<ContractAssetDetail>>>) : Callback<Pagination<List<ContractAssetDetail>>> {
    override fun onFailure(e: ApiException) {
        emitErrorIfActive(emitter, e)
    }

    override fun onSuccess(result: Pagination<List<ContractAssetDetail>>) {
        emitSuccessIfActive(emitter, result)
    }
}
