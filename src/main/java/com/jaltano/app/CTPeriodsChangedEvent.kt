/*
 * Marker event without data; its type alone tells receivers something changed.
 */
package com.jaltano.app

class CTPeriodsChangedEvent
