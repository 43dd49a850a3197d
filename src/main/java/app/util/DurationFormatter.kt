/*
 * Splits a millisecond duration into zero-padded day, hour, minute and second strings by
 * successive division and remainder.
 */
package app.util

object DurationFormatter {
    /**
     * For 90061000 ms (one each of day, hour, minute and second) this returns
     * ["01","01","01","01"]; days have no upper cap, so 123 days yields "123", and leftover
     * milliseconds are dropped.
     */
    fun splitDuration(duration: Long): Array<String> {
        val dhms = arrayOf("", "", "", "")
        val ONE_DAY = (1000 * 60 * 60 * 24).toLong()
        val ONE_HOUR = (1000 * 60 * 60).toLong()
        val ONE_MINUTE = (1000 * 60).toLong()
        val ONE_SECOND: Long = 1000

        val day = duration / ONE_DAY
        dhms[0] = (if (day < 10) "" + '0' else "") + day
        var t = duration % ONE_DAY
        val hour = t / ONE_HOUR
        dhms[1] = (if (hour < 10) "" + '0' else "") + hour
        t %= ONE_HOUR
        val minute = t / ONE_MINUTE
        dhms[2] = (if (minute < 10) "" + '0' else "") + minute
        t %= ONE_MINUTE
        val second = t / ONE_SECOND
        dhms[3] = (if (second < 10) "" + '0' else "") + second

        return dhms
    }
}
