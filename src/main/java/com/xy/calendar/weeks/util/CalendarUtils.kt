/*
 * Date helpers for a week-based calendar, built on SimpleDateFormat and Calendar in the default
 * locale and time zone. getWeekDayList parses a date text through getMillis and returns the seven
 * millis values of that date's week, which formatDate can render with any pattern. getYMD builds
 * zero-padded date text, and getLastDayOfMonth applies the Gregorian leap-year rule by hand.
 */
package com.xy.calendar.weeks.util

import android.util.Log
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object CalendarUtils {
    @Throws(ParseException::class)
    private fun getMillis(dateText: String, pattern: String): Long {
        return SimpleDateFormat(pattern).parse(dateText).time
    }

    /**
     * 获取传入元数据的周数
     */
    @JvmStatic
    fun getNumberWeek(year: Int, month: Int, day: Int): Int {
        //拼接日期字符串
        val s = "$year-$month-$day"
        //创建一个格式化日期的对象
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        var date: Date? = null
        // Unpadded text such as 2018-1-6 still parses against yyyy-MM-dd, because numeric fields
        // accept fewer digits.
        try {
            //将字符串转化为日期
            date = sdf.parse(s)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        val cal = Calendar.getInstance()
        //设置周一是每周的第一天 默认是周日为每周的第一天
        cal.firstDayOfWeek = Calendar.MONDAY
        // Only the first day of the week is changed; the minimal days in the first week still
        // comes from the locale, so late-December dates can report week 1.
        cal.time = date
        //获取此时间在本年内的周数
        return cal[Calendar.WEEK_OF_YEAR]
    }

    /**
     * 获取 "2018-01-06" 格式的时间
     */
    @JvmStatic
    fun getYMD(year: Int, month: Int, day: Int): String {
        // Month and day are zero-padded but the year is not: 2018, 1, 6 gives 2018-01-06.
        var ymd = ""
        ymd += year
        if (month < 10) {
            ymd += "-0$month"
        } else {
            ymd += "-$month"
        }
        if (day < 10) {
            ymd += "-0$day"
        } else {
            ymd += "-$day"
        }
        return ymd
    }

    fun formatDate(millis: Long?, pattern: String): String {
        val simpleDateFormat = SimpleDateFormat(pattern)
        // The Long goes through format(Object), which treats a Number as epoch millis.
        return simpleDateFormat.format(millis)
    }

    /**
     * 获取指定某年某月最后一天是几号
     * 根据year 是否是闰年以及某月最后一天是几号
     */
    fun getLastDayOfMonth(year: Int, month: Int): Int {
        when (month) {
            1, 3, 5, 7, 8, 10, 12 -> return 31
            4, 6, 9, 11 -> return 30
            2 -> {
                var last = 28
                // Every fourth year is a leap year except centuries, unless divisible by 400: 1900
                // gives 28 and 2000 gives 29. Months outside 1 to 12 return 0.
                if (year % 4 == 0 && year % 100 != 0) { //是闰年
                    last = 29
                }
                if (year % 400 == 0) { //世纪闰年
                    last = 29
                }
                return last
            }
        }
        return 0
    }

    /**
     * 获取本周所有日期
     */
    fun getWeekDayList(dateText: String, pattern: String): List<Long> {
        val mDayList: MutableList<Long> = ArrayList()
        var millis_week_current: Long = 0
        try {
            // If parsing fails, millis stays 0, so the week is built around the epoch.
            millis_week_current = getMillis(dateText, pattern)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = millis_week_current
        //本周第几天
        val day_item = calendar[Calendar.DAY_OF_WEEK]
        Log.e("本周第几天", "" + day_item)
        //循环遍历，拿到7天
        val startMillis: Long = millis_week_current - (day_item - 2) * 1000 * 60 * 60 * 24
        for (i in 0..6) {
            // The Sunday before that Monday goes last. A Wednesday yields Monday to Saturday of
            // its week and then the preceding Sunday, while a Sunday yields the next Monday to
            // Saturday and then itself.
            if (i == 6) { //第七项取开始日期的前一天
                mDayList.add(startMillis - 1000 * 60 * 60 * 24)
            } else {
                mDayList.add(startMillis + i * 1000 * 60 * 60 * 24)
            }
        }
        return mDayList
    }
}
