package com.jaltano.app

/**
 * Posted when the wallet's hide-assets toggle changes; [hidden] is the new state.
 * The asset lists read it as hidden, hide or hideAsset.
 */
class AssetHideEvent(val hidden: Boolean) {
    val hide: Boolean get() = hidden
    val hideAsset: Boolean get() = hidden
}
