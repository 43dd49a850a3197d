/*
 * Concrete IOTCGather that Gson can build from a JSON object, since Gson cannot instantiate an
 * interface without a custom adapter. Each property reads the JSON key named in its annotation,
 * and the constructor sets all ten for instances built in code.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

class Gather: IOTCGather {
    @field:SerializedName("id")
    override val id: String

    @field:SerializedName("payment_method_id")
    override val paymentMethodId: Int

    @field:SerializedName("account_id")
    override val accountId: String

    @field:SerializedName("is_default")
    override val isDefault: Boolean

    @field:SerializedName("is_on")
    override val isOn: Boolean

    @field:SerializedName("bank")
    override val bank: String

    @field:SerializedName("bank_ext")
    override val bankExt: String

    /**
     * This key has no underscore, unlike the other multi-word keys in this class.
     */
    @field:SerializedName("accountname")
    override val accountName: String

    @field:SerializedName("picture")
    override val picture: String

    @field:SerializedName("tax_num")
    override val taxNum: String

    /**
     * With no instance creator registered, Gson does not call this constructor when parsing; it
     * fills the fields directly by reflection.
     */
    constructor(
        id: String,
        paymentMethodId: Int,
        accountId: String,
        isDefault: Boolean,
        isOn: Boolean,
        bank: String,
        bankExt: String,
        accountName: String,
        picture: String,
        taxNum: String
    ) {
        this.id = id
        this.paymentMethodId = paymentMethodId
        this.accountId = accountId
        this.isDefault = isDefault
        this.isOn = isOn
        this.bank = bank
        this.bankExt = bankExt
        this.accountName = accountName
        this.picture = picture
        this.taxNum = taxNum
    }
}
