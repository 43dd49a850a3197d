package com.jaltano.model

import com.google.gson.annotations.SerializedName

/**
 * Body of the change-password request, filled in field by field from the form.
 */
class CreateModifyPasswordInput {
    @SerializedName("old_password")
    var oldPassword: String? = null

    @SerializedName("new_password")
    var newPassword: String? = null

    @SerializedName("two_factor_channel")
    var twoFactorChannel: CreateLoginInput.TwoFactorChannel? = null

    @SerializedName("two_factor_code")
    var twoFactorCode: String? = null
}
