/*
 * Pairs a nullable MixinAsset with a nullable MixinBindingAsset. The logo, name and symbol getters
 * prefer the binding asset and fall back to the MixinAsset, then to "".
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BindMixinAsset(
        @SerializedName("mixin_asset")
        var mixinAsset: MixinAsset?,
        @SerializedName("binding_asset")
        var bindAsset: MixinBindingAsset?,
        @SerializedName("is_transferable")
        var isTransferable: Boolean,
        @SerializedName("is_safe_mixin")
        var isNewMixin: Boolean
) : Serializable {

    val logo: String
        get() = bindAsset?.asset?.logo?.default ?: mixinAsset?.iconUrl ?: ""

    /**
     * When the binding side is missing, name falls back to the MixinAsset's symbol.
     */
    val name: String
        get() = bindAsset?.asset?.name ?: mixinAsset?.symbol ?: ""

    val symbol: String
        get() = bindAsset?.asset?.symbol ?: mixinAsset?.symbol ?: ""
}
