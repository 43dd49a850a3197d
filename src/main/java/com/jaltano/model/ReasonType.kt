/*
 * Declares a fixed set of reason codes as enum constants that carry no fields or behaviour of
 * their own.
 */
package com.jaltano.model

import androidx.annotation.Keep

@Keep
enum class ReasonType {
    TRANSFER,
    PROFIT,
    DAMAGES,
    PAYMENT,
    REDEMPTION,
    INVEST,
    REFUND,
    BORROW,
    PAYBACK,
    BURST,
    COLLATERAL,
    LOTTERY,
    DEBIT,
    REBASE,
    FEE,
    DUAL_SUBSCRIBE,
    DUAL_INVEST,
    DUAL_REDEMPTION_ORIGINAL,
    DUAL_PROFIT,
    DUAL_RETURN,
    DUAL_PAYMENT,
    DUAL_REDEMPTION_NEW,
    DUAL_SUBSCRIBE_FAIL,
    DUAL_CANCEL,
    DUAL_SETTLE,
    AIRDROPIN,
    AIRDROPOUT,
    DNT_INVEST,
    DNT_INVEST_FAIL,
    DNT_REFUND,
    DNT_PROFIT;
}
