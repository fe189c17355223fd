package com.lunar.calendar

import com.nlf.calendar.Lunar
import java.util.Date

/**
 * The stem-branch (干支) names of a solar date: year() and month() as text, the day as indices into
 * LunarTables.STEMS and BRANCHES (read at index + 1).
 */
class LunarHelper(date: Date) {
    private val lunar = Lunar.fromDate(date)

    val dayStemIndex: Int = lunar.dayGanIndex

    val dayBranchIndex: Int = lunar.dayZhiIndex

    fun year(): String = lunar.yearInGanZhi

    fun month(): String = lunar.monthInGanZhi
}
