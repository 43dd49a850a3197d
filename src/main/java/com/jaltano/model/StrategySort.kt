/*
 * Orders strategy lists by annual yield, profit, follower count or running time.
 */
package com.jaltano.model

enum class StrategySort {
	ANNUALYIELD,
	STRATEGYPROFIT,
	FOLLOWCOUNT,
	RUNNINGTIME
}
