package com.jaltano.model

/**
 * 跟单模式
 */
enum class StrategyFollow { NORMAL, CARRY, FOLLOW }
