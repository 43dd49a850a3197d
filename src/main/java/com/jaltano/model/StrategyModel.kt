package com.jaltano.model

/**
 * 做单模式
 */
enum class StrategyModel { ARITHMETIC, GEOMETRIC }
