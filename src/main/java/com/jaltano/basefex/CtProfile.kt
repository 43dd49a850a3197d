/*
 * Gson-mapped profile flags. agreementStatus is read directly into the
 * Customer.ContractAgreementStatus enum.
 */
package com.jaltano.basefex

import com.google.gson.annotations.SerializedName
import com.jaltano.model.Customer

/**
 * Every property is non-null.
 */
data class CtProfile(
  @SerializedName("agreementStatus")
  val agreementStatus: Customer.ContractAgreementStatus,
  @SerializedName("isTradeEnabled")
  val isTradeEnabled: Boolean,
  @SerializedName("isExpert")
  val isExpert: Boolean,
  @SerializedName("isNationSupported")
  val isNationSupported: Boolean,
  @SerializedName("needKycVerified")
  val needKycVerified: Boolean,
)
