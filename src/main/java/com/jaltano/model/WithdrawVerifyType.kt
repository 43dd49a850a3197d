/*
 * Names the verification kinds used around withdrawals and whitelist addresses; each constant's
 * name is its snake_case text.
 */
package com.jaltano.model

enum class WithdrawVerifyType {

    /**
     *基础验证
     */
    create_withdrawal_basic,

    /**
     * 风控 基础验证
     */
    create_withdrawal_risk_basic,

    /**
     * 风控 额外验证
     */
    create_withdrawal_risk_extra,
    create_withdraw,
    create_whitelist_address,
    batch_create_whitelist_address,
    create_whitelist_address_extra

}
