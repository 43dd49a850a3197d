/*
 * Two rebalance modes as plain constants: by asset ratio or by time.
 */
package com.jaltano.model

import androidx.annotation.Keep

@Keep
enum class RebalanceModel {
    BY_ASSET_RATIO,
    BY_TIME;
}
