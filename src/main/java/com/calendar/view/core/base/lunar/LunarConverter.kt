package com.calendar.view.core.base.lunar

import com.nlf.calendar.Solar

object LunarConverter {
    /**
     * The lunar month and day of a solar date, e.g. {"十一月", "初八"}.
     */
    fun lunarDate(year: Int, month: Int, day: Int): Array<String> {
        val lunar = Solar.fromYmd(year, month, day).lunar
        return arrayOf(lunar.monthInChinese + "月", lunar.dayInChinese)
    }
}
