/*
 * Fixed set of five product kinds, which Gson matches to JSON values by constant name.
 */
package com.jaltano.model

enum class HotEarnType {
    EARN,

    DUAL,

    DNT,

    MIXIN,

    ETH_GEN2
}
