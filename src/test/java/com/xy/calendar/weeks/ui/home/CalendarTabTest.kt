/*
 * Robolectric tests of the calendar tab: the month pager and the selected day, the date dialog in
 * solar and lunar mode, the back-to-today button, and the paged teaser list with its load-more and
 * error handling. shown() reads the title, the lunar day, the attribute line and the selected
 * day's number from the current month page, and the paging tests compare these against java.time
 * dates. Network tests use the test server from AppTest, or a host set through
 * WeekBaseRetrofitClient.HOST_PROPERTY.
 */
package com.xy.calendar.weeks.ui.home

import android.app.Dialog
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.xy.calendar.weeks.AppTest
import com.xy.calendar.weeks.R
import com.xy.calendar.weeks.api.WeekBaseRetrofitClient
import com.xy.calendar.weeks.calcore.weiget.WeekCalendarView
import com.xy.calendar.weeks.calcore.weiget.WeekGregorianLunarCalendarView
import com.xy.calendar.weeks.calcore.weiget.WeekMonthView
import com.xy.calendar.weeks.ui.MainActivity
import com.xy.calendar.weeks.ui.mine.WeekProtectActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

class CalendarTabTest : AppTest() {
    private lateinit var activity: MainActivity
    private val today = LocalDate.now()
    private fun <T : View> v(id: Int): T = activity.findViewById(id)
    private val cal get() = v<WeekCalendarView>(R.id.calendarView)
    private val games get() = v<RecyclerView>(R.id.rcv_games)
    private val refresh get() = v<SmartRefreshLayout>(R.id.refreshLayout)
    /**
     * The month page now shown by the pager, taken from the adapter's live views at the current
     * index.
     */
    private fun page(): WeekMonthView = cal.calendarAdapter.activeViews.get(cal.currentItem)
    private fun shown() = listOf(R.id.tv_title, R.id.tv_lunarDay, R.id.tv_attributes).map { v<TextView>(it).text.toString() } +
        page().pendingView!!.findViewById<TextView>(R.id.solar_num).text.toString()
    /**
     * Title and day number only, for comparing with a LocalDate written in the same form, such as
     * "2024年2月" and "10".
     */
    private fun titleAndDay() = shown().let { listOf(it[0], it[3]) }
    private fun titleAndDay(date: LocalDate) = listOf("${date.year}年${date.monthValue}月", date.dayOfMonth.toString())

    private fun open() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        v<View>(R.id.ll_four).performClick()
        idleFor(100)
    }

    private fun swipe(by: Int) {
        cal.currentItem += by
        idleFor(100)
    }

    private fun tapDay(day: Int) {
        page().findDayView(day).performClick()
        idleFor(100)
    }

    private fun dialog(): Dialog {
        v<View>(R.id.tv_title).performClick()
        idleFor(100)
        return ShadowDialog.getLatestDialog()
    }

    /**
     * Sets the dialog's number pickers in child order, one value each. NumberPicker does not call
     * its change listener when its value is set in code, so the listener is called here by hand
     * with the old and new values.
     */
    private fun Dialog.pick(vararg values: Int) = values.forEachIndexed { i, value ->
        val picker = findViewById<WeekGregorianLunarCalendarView>(R.id.calendar_view).getChildAt(i) as NumberPicker
        val old = picker.value
        picker.value = value
        shadowOf(picker).onValueChangeListener.onValueChange(picker, old, value)
    }

    private fun Dialog.tap(id: Int) {
        findViewById<View>(id).performClick()
        idleFor(100)
    }

    /**
     * Returns false when the layout does not start a load; otherwise it idles until the layout is
     * back in its None state, which means the load has ended, whether it succeeded or failed.
     */
    private fun loadMore(): Boolean {
        if (!refresh.autoLoadMore()) return false
        waitUntil("load-more to end") { idleFor(100); refresh.state == RefreshState.None }
        return true
    }

    @Test
    fun calendarTabOpensOnTodayAndShowsAPickedOrTappedDay() {
        open()
        // One page per month from January 1901 to December 2099: 199 years × 12 = 2388 pages.
        assertEquals((2099 - 1901 + 1) * 12, cal.adapter!!.count)
        // Example: March 2025 is page (2025 − 1901) × 12 + 3 − 1 = 1490.
        assertEquals((today.year - 1901) * 12 + today.monthValue - 1, cal.currentItem)
        assertEquals(titleAndDay(today), titleAndDay())
        // DayOfWeek runs from 1 for Monday to 7 for Sunday, so Sunday takes the last character of
        // the seven-character string.
        assertTrue(shown()[2].endsWith("星期" + "一二三四五六日"[today.dayOfWeek.value - 1]))
        assertEquals(View.GONE, v<View>(R.id.iv_today).visibility)

        dialog().apply { pick(2024, 2, 10); tap(R.id.tv_enter) }
        // 10 February 2024 is the first day of the first lunar month; tapping the 29th then
        // changes every line, and the today button appears because the selection is no longer
        // today.
        assertEquals(listOf("2024年2月", "正月初一", "甲辰年 丙寅月 甲辰日 星期六", "10"), shown())
        tapDay(29)
        assertEquals(listOf("2024年2月", "正月二十", "甲辰年 丙寅月 癸亥日 星期四", "29"), shown())
        assertEquals(View.VISIBLE, v<View>(R.id.iv_today).visibility)

        v<View>(R.id.iv_setting).performClick()
        assertEquals(WeekProtectActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun pagingSelectsTheLastDayBackDayOneForwardAndTodayInItsMonth() {
        open()
        // Paging back selects the last day of the earlier month and paging forward selects day 1,
        // except that the month holding today selects today again.
        val last = today.withDayOfMonth(1).minusDays(1)
        swipe(-1)
        assertEquals(titleAndDay(last), titleAndDay())
        swipe(-1)
        assertEquals(last.withDayOfMonth(1).minusDays(1).dayOfMonth.toString(), shown()[3])
        swipe(1)
        assertEquals("1", shown()[3])
        swipe(1)
        assertEquals(titleAndDay(today), titleAndDay())

        dialog().apply { pick(2024, 2, 10); tap(R.id.tv_enter) }
        swipe(1)
        assertEquals(listOf("2024年3月", "1"), titleAndDay())
        // The last cell of the March 2024 page is a day from the next month, 6 April, so tapping
        // it moves the pager to April and selects that day.
        page().getChildAt(page().childCount - 1).performClick()
        idleFor(100)
        assertEquals(listOf("2024年4月", "6"), titleAndDay())

        v<View>(R.id.iv_today).performClick()
        idleFor(100)
        assertEquals(titleAndDay(today), titleAndDay())
        assertEquals(View.GONE, v<View>(R.id.iv_today).visibility)
    }

    @Test
    fun dateDialogPicksLunarDatesRestoresSolarColourAndResetsToToday() {
        open()
        dialog().apply {
            tap(R.id.tv_lunar)
            pick(2023, 2, 1)
            tap(R.id.tv_enter)
        }
        // In lunar mode, picking 2023, 2, 1 lands on 22 March 2023, the first day of the leap
        // second month.
        assertEquals(listOf("2023年3月", "闰二月初一", "22"), shown().let { listOf(it[0], it[1], it[3]) })

        dialog().apply {
            val picker = findViewById<WeekGregorianLunarCalendarView>(R.id.calendar_view)
            val solarColour = picker.themeColor
            tap(R.id.tv_lunar)
            // Lunar mode switches the dialog to its other theme colour, and solar mode brings back
            // the first one; the today button closes the dialog and selects today.
            assertEquals(picker.otherThemeColor, picker.themeColor)
            tap(R.id.tv_solar)
            assertEquals(solarColour, picker.themeColor)
            tap(R.id.tv_today)
            assertFalse(isShowing)
        }
        assertEquals(titleAndDay(today), titleAndDay())
    }

    @Test
    fun teasersLoadPageByPageAndRevealTheTappedAnswer() {
        open()
        waitUntil("first page") { games.adapter!!.itemCount > 0 }
        idleFor(100)
        val rows = { (0 until games.childCount).map { games.getChildAt(it).findViewById<TextView>(R.id.wave).text.toString() } }
        assertEquals(5, games.adapter!!.itemCount)
        assertEquals("什么东西越洗越脏？", games.getChildAt(0).findViewById<TextView>(R.id.tv_content).text.toString())
        games.getChildAt(1).findViewById<View>(R.id.wave).performClick()
        idleFor(100)
        assertEquals(listOf("查看答案", "砖头", "查看答案", "查看答案", "查看答案"), rows())
        games.getChildAt(3).findViewById<View>(R.id.wave).performClick()
        idleFor(100)
        assertEquals(listOf("查看答案", "查看答案", "查看答案", "温度计", "查看答案"), rows())

        assertTrue(loadMore())
        assertEquals(10, games.adapter!!.itemCount)
        assertTrue(loadMore())
        assertEquals(13, games.adapter!!.itemCount)
        // Pages of 5, 5 and 3 give 13 items, after which the layout starts no further load.
        assertFalse(loadMore())
    }

    @Test
    fun leavingBeforeTheFirstPageArrivesCancelsItsRequest() {
        val errors = mutableListOf<Throwable>()
        // An error from the request finishing after the page has been destroyed would reach this
        // handler, so the test records it instead of crashing; the handler is cleared in finally.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> errors += e }
        try {
            val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            controller.get().findViewById<View>(R.id.ll_four).performClick()
            controller.pause().stop().destroy()
            val end = System.currentTimeMillis() + 1000
            // Waits one second of real time so that a request that was not cancelled would have
            // had time to complete.
            waitUntil("the cancelled request") { System.currentTimeMillis() > end }
        } finally {
            Thread.currentThread().uncaughtExceptionHandler = null
        }
        assertEquals(emptyList<Throwable>(), errors)
    }

    @Test
    fun teasersStayEmptyWithTheServerDownAndToastOnACheckedNetworkError() {
        server.stop()
        open()
        assertTrue(loadMore())
        // With the server down, a load ends with no items and no toast.
        assertEquals(0, games.adapter!!.itemCount)
        assertEquals(null, ShadowToast.getTextOfLatestToast())

        // A host that cannot be resolved makes the network-error toast appear, and the list stays
        // empty.
        System.setProperty(WeekBaseRetrofitClient.HOST_PROPERTY, "http://nohost.invalid/")
        assertTrue(loadMore())
        waitUntil("network toast") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("请检查网络是否连接!", ShadowToast.getTextOfLatestToast())
        assertEquals(0, games.adapter!!.itemCount)
    }
}
