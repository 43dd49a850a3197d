/*
 * Categories for ContractAssetDetail.type, with ALL listed as the first constant.
 */
package com.jaltano.model

enum class ContractType {
    ALL,
    REALIZED_PNL,
    TRADING_FEE,
    FUNDING_FEE,
    TRANSFER,
    AFFILIATE_PAYOUT,
    COMMISSION_PAYOUT
}
