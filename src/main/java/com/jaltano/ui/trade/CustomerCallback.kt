/*
 * Turns a Callback<Customer> into a SingleEmitter result. A failure emits its ApiException as an
 * error, and a success emits an empty string and drops the Customer.
 */
package com.jaltano.ui.trade

import app.res.ApiException
import app.res.Callback
import app.util.emitErrorIfActive
import app.util.emitSuccessIfActive
import com.jaltano.model.Customer
import io.reactivex.SingleEmitter

class CustomerCallback (private val emitter: SingleEmitter<Any>) : Callback<Customer> {
    override fun onFailure(e: ApiException) {
        emitErrorIfActive(emitter, e)
    }

    override fun onSuccess(data: Customer) {
        emitSuccessIfActive(emitter, "")
    }
}
