package com.jaltano.account.biz.model

import com.jaltano.model.Customer
import com.jaltano.otc.IOTCLoginStatus

/**
 * What a sign-in hands to LoginUser: the customer profile, the session token and, when it was
 * fetched with them, the OTC login status.
 */
data class User @JvmOverloads constructor(
    val customer: Customer?,
    val token: String?,
    val otcLoginStatus: IOTCLoginStatus? = null
)
