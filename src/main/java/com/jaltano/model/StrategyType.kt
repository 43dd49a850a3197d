package com.jaltano.model

/**
 * Constant names must match the JSON strings exactly, or Gson yields null.
 */
enum class StrategyType {
    SPOT_GRID,          // 现货网格
    INFINITE_GRID,      // 无限网格
    MARTINGALE,
    SMART_REBALANCE,    // 智能调仓
    BOX_INVEST          // 红利盒子
}
