/*
 * Event object carrying one mutable boolean flag, isCont, and no logic.
 */
package com.jaltano.app

class ContractUnitChangedEvent(var isCont: Boolean)
