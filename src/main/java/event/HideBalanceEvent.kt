package event

/** The wallet's hide-balances toggle, under the name the summary page subscribes to: one event, [com.jaltano.app.AssetHideEvent]. */
typealias HideBalanceEvent = com.jaltano.app.AssetHideEvent
