package com.jaltano.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

/**
 * The account's KYC record as the server returns it. Passed between screens as a Serializable
 * extra ("identity_info").
 */
data class IdentityInfo(
    @SerializedName("state")
    val state: State?,
    @SerializedName("is_invalid")
    val isInvalid: Boolean,
    @SerializedName("nation")
    val nation: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("document_number")
    val docNumber: String?,
    @SerializedName("basic_accepted_at")
    val basicAcceptedAt: Date?,
    @SerializedName("advanced_accepted_at")
    val advancedAcceptedAt: Date?,
    @SerializedName("reasons")
    val reasons: List<String>?,
    @SerializedName("is_liveness_verifiable")
    val isLivenessVerifiable: Boolean
) : Serializable {

    /**
     * Declaration order matters: a state whose ordinal is ACCEPTED's or above counts as
     * KYC-verified (AppUtils.isKycVerified).
     */
    enum class State {
        PENDING, SUBMITTED, REJECTED, ACCEPTED, ADV_SUBMITTED, ADV_REJECTED, ADV_ACCEPTED
    }
}
