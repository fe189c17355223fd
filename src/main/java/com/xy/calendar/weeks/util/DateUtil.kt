/*
 * Parses text by pattern; text that does not match throws ParseException.
 */
package com.xy.calendar.weeks.util

import java.text.SimpleDateFormat
import java.util.Date

object DateUtil {
    fun strToDate(text: String, pattern: String): Date {
        return SimpleDateFormat(pattern).parse(text)
    }
}
