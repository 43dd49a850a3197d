/*
 * Carries two dates, an open time and a selected time.
 */
package com.jaltano.app

import java.util.Date

class KlineEndTimeSelectedEvent(val openTime: Date, val selTime: Date)
