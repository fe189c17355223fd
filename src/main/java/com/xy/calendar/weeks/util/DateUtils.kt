/*
 * Names the weekday of a given date.
 */
package com.xy.calendar.weeks.util

import java.util.Calendar

object DateUtils {
    private val WEEKS = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")

    /**
     * month is 1-based.
     */
    fun getWeek(year: Int, month: Int, day: Int): String {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(year, month - 1, day)
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes WEEKS;
        // clear() above keeps the current time out.
        return WEEKS[calendar[Calendar.DAY_OF_WEEK] - 1]
    }
}
