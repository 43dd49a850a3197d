/*
 * Lists seven account kinds; AssetAccounts pairs each with a balance.
 */
package com.jaltano.model

enum class AccTypes {
    FUND, SPOT, OTC, COFFER, MARGIN, CONTRACT, MIXIN
}
