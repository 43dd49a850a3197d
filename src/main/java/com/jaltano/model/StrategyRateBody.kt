/*
 * Plain holder of a name, range bounds, a count and an optional model.
 */
package com.jaltano.model

data class StrategyRateBody(
	var name: String,
	var max: String,
	var min: String,
	var count: String,
	var type: StrategyModel?
)
