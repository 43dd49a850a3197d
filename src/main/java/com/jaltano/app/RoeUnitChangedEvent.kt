package com.jaltano.app

/**
 * Posted when the ROE base unit of contract positions changes; carries no data.
 */
class RoeUnitChangedEvent
