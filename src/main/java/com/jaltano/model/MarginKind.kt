package com.jaltano.model

enum class MarginKind {
    /**
     * 存入
     */
    TransferIn,

    /**
     * 转出
     */
    TransferOut,

    /**
     * 交易买入
     */
    TradeIn,

    /**
     * 交易卖出
     */
    TradeOut,

    /**
     * 借贷
     */
    Loan,

    /**
     * 归还本金
     */
    RepayPrincipal,

    /**
     * 归还利息
     */
    RepayInterest,

    /**
     * 自动计息
     */
    AutoInterest,

    /**
     * 强平计息
     */
    ForceInterest,

    /**
     * 强平
     */
    ForceLiquidation,

    /**
     * 强平手续费
     */
    ForceLiquidationFee,

    /**
     * 提交手续费调整
     */
    Commission
}
