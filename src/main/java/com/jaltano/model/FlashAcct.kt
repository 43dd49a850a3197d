/*
 * Account type values that FlashTrade's acct_typ key is read into.
 */
package com.jaltano.model

enum class FlashAcct {
    SPOT, FUNDING, ALL
}
