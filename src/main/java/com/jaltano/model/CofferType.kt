/*
 * Categories of coffer records, with ALL listed as the first constant.
 */
package com.jaltano.model

enum class CofferType {
    ALL,
    TRANSFER,
    INVEST,
    REFUND,
    PROFIT,
    DAMAGES,
    DEBIT,
    COLLATERAL,
    FEE
}
