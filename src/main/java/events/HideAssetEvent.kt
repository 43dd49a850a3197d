package events

/** The wallet posts the hide-assets toggle under this name; the asset lists subscribe to the same class. */
typealias HideAssetEvent = com.jaltano.app.AssetHideEvent
