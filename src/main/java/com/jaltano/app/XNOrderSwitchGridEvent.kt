/*
 * Carries one StrategyType, fixed at construction and exposed as the read-only type property.
 */
package com.jaltano.app

import com.jaltano.model.StrategyType

class XNOrderSwitchGridEvent(val type: StrategyType)
