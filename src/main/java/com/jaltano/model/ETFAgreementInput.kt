package com.jaltano.model

import com.google.gson.annotations.SerializedName

/**
 * Body that records the user's agreement to the ETF disclaimer of one product.
 */
data class ETFAgreementInput(@SerializedName("code") val code: Int)
