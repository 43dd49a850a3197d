package com.jaltano.model

/**
 * Gson maps unknown status strings to null rather than failing.
 */
enum class StrategyStatus {
    RUNNING,  // 运行
    AUTO_STOP,    //自动停止
    MANUAL_STOP,    //手动关闭
    LOSS_STOP,   // 止损停止
    PROFIT_STOP,  // 止盈停止
    RISK_STOP   // 风险停止
}
