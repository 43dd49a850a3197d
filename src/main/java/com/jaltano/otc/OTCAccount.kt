/*
 * Concrete per-asset account that Gson fills from JSON. The four balance fields use explicit
 * snake_case keys, while assetUuid, name, icon and scale carry no annotation, so under Gson's
 * default naming they use their property names as keys.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

class OTCAccount: IOTCAccount {

    /**
     * Mutable, unlike the rest, so these three can be set after the object is built.
     */
    override var assetUuid: String
    override var name: String
    override var icon: String

    override val scale: Int

    @field:SerializedName("otc_available")
    override val otcAvailable: String

    @field:SerializedName("otc_locked")
    override val otcLocked: String

    @field:SerializedName("xn_available")
    override val xnAvailable: String

    @field:SerializedName("xn_locked")
    override val xnLocked: String

    constructor(
        assetUuid: String,
        name: String,
        icon: String,
        scale: Int,
        otcAvailable: String,
        otcLocked: String,
        xnAvailable: String,
        xnLocked: String
    ) {
        this.assetUuid = assetUuid
        this.name = name
        this.icon = icon

        this.scale = scale
        this.otcAvailable = otcAvailable
        this.otcLocked = otcLocked
        this.xnAvailable = xnAvailable
        this.xnLocked = xnLocked
    }
}
