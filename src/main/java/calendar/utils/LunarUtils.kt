package calendar.utils

object LunarUtils {
    /**
     * "2024.5" or "2024.5.17" as {2024, 5} or {2024, 5, 17}.
     */
    fun parseDate(text: String): IntArray {
        return text.split(".").map { it.trim().toInt() }.toIntArray()
    }

    /**
     * The page that shows year/month, counting pages from startYear/startMonth; the inverse of
     * base.util.CalendarUtils.computePage.
     */
    fun computeIndex(year: Int, month: Int, startYear: Int, startMonth: Int): Int {
        return (year - startYear) * 12 + month - startMonth
    }
}
