/*
 * Robolectric tests of shared pieces, each run against the local API server that AppTest starts:
 * calendar arithmetic, API hosts and errors, network detection, RoundTextView backgrounds and two
 * dialogs. Views and dialogs need an activity, which host() supplies.
 */
package com.xy.calendar.weeks

import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.LayoutInflater
import com.xy.calendar.weeks.api.WeekApiException
import com.xy.calendar.weeks.api.WeekBaseRetrofitClient
import com.xy.calendar.weeks.api.WeekRetrofitClient
import com.xy.calendar.weeks.api.getHost
import com.xy.calendar.weeks.api.newUrl
import com.xy.calendar.weeks.api.BaseJiSuUrl
import com.xy.calendar.weeks.bean.WeekFeedbackBean
import com.xy.calendar.weeks.bean.base.WeekResultData
import com.xy.calendar.weeks.ui.SJProgressDialogFragment
import com.xy.calendar.weeks.ui.splash.WeekPermissionDialog
import com.xy.calendar.weeks.ui.webview.SJWebActivity
import com.xy.calendar.weeks.util.CalendarUtils
import com.xy.calendar.weeks.util.isInternetAvailable
import com.xy.calendar.weeks.view.RoundTextView
import app.weeks.repository.WeekFeedbackRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.net.ConnectException

class SharedPiecesTest : AppTest() {
    private fun host() = Robolectric.buildActivity(SJWebActivity::class.java).setup().get()

    @Test
    fun calendarRules() {
        // Day 3 of January 2021 falls in week 1 and day 4 in week 2, so a week boundary lies
        // between them.
        assertEquals(listOf(1, 2), listOf(3, 4).map { CalendarUtils.getNumberWeek(2021, 1, it) })
        // The week of 2024-05-15 is listed Monday to Saturday, with its Sunday, the 12th, last.
        assertEquals(listOf("05-13", "05-14", "05-15", "05-16", "05-17", "05-18", "05-12"),
            CalendarUtils.getWeekDayList("2024-05-15", "yyyy-MM-dd").map { CalendarUtils.formatDate(it, "MM-dd") })
        // 1900 is not a leap year but 2000 is, so their Februaries have 28 and 29 days; month 13
        // gives 0.
        assertEquals(listOf(29, 28, 29, 28, 30, 31, 0),
            listOf(2024 to 2, 1900 to 2, 2000 to 2, 2023 to 2, 2023 to 4, 2023 to 12, 2023 to 13).map { CalendarUtils.getLastDayOfMonth(it.first, it.second) })
    }

    @Test
    fun apiHostResultsAndErrors() {
        // Host types 1 to 3 map to two base URLs; type 4 throws
        // UninitializedPropertyAccessException.
        assertEquals(listOf(newUrl, BaseJiSuUrl, BaseJiSuUrl), listOf(1, 2, 3).map { getHost(it) })
        assertThrows(UninitializedPropertyAccessException::class.java) { getHost(4) }

        // The local server's response to this request makes apiData() throw WeekApiException with
        // code 400.
        val refused = runBlocking { WeekRetrofitClient(1).service.getFeedResult(WeekFeedbackBean()) }
        assertEquals(400, assertThrows(WeekApiException::class.java) { refused.apiData() }.code)

        // Points the host property at a local port with nothing listening; AppTest's teardown
        // clears it afterwards.
        System.setProperty(WeekBaseRetrofitClient.HOST_PROPERTY, "http://127.0.0.1:1/")
        // The repository returns the failed connection as a WeekResultData.Error holding the
        // ConnectException instead of throwing.
        val error = runBlocking { GlobalContext.get().get<WeekFeedbackRepository>().feedback(WeekFeedbackBean()) }
        assertTrue((error as WeekResultData.Error).exception is ConnectException)
    }

    @Test
    fun internetNeedsAWifiCellularOrEthernetNetwork() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // Robolectric's default active network counts as available.
        assertTrue(isInternetAvailable())
        val caps = ShadowNetworkCapabilities.newInstance()
        // A network with only a Bluetooth transport is not accepted.
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_BLUETOOTH)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        assertFalse(isInternetAvailable())
        // Wi-Fi is added to the same capabilities object already set on the network, and that
        // makes it accepted again.
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        assertTrue(isInternetAvailable())
    }

    @Test
    fun roundTextViewStylesNormalAndPressedBackgrounds() {
        val activity = host()
        val view = LayoutInflater.from(activity).inflate(0x7f0c00b3, null).findViewById<RoundTextView>(R.id.tv_cancel)
        val density = activity.resources.displayMetrics.density
        val normal = view.background.current as GradientDrawable
        // The normal state expects a white fill, a 22 dp radius within half a pixel, and a grey
        // stroke 1 dp wide, truncated to whole pixels.
        assertEquals(0xFFFFFFFF.toInt(), normal.color!!.defaultColor)
        assertEquals(22 * density, normal.cornerRadius, 0.5f)
        assertEquals(density.toInt(), shadowOf(normal).strokeWidth)
        assertEquals(0xFFCCCCCC.toInt(), shadowOf(normal).strokeColor)
        // After pressing, background.current is the pressed drawable, with a lighter grey fill.
        view.isPressed = true
        assertEquals(0xFFEEEEEE.toInt(), (view.background.current as GradientDrawable).color!!.defaultColor)

        // Gradients, with and without the selector: a pressed part left unset keeps its normal colour.
        val white = "#ffffffff"
        for ((selector, pressed) in listOf("true" to listOf(R.attr.rtv_strokePressColor),
                "false" to listOf(R.attr.rtv_backgroundPressStartColor, R.attr.rtv_backgroundPressEndColor))) {
            val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.rtv_selectorEnable, selector)
                .addAttribute(R.attr.rtv_backgroundStartColor, "#ff0000ff").addAttribute(R.attr.rtv_backgroundEndColor, "#ff00ff00")
                .addAttribute(R.attr.rtv_strokeColor, "#ff000000")
            pressed.forEach { attrs.addAttribute(it, white) }
            // Read while pressed, so these are the pressed gradient colours followed by the
            // pressed stroke colour.
            val gradient = RoundTextView(activity, attrs.build()).apply { isPressed = true }.background.current as GradientDrawable
            // Selector on with only a pressed stroke given: the blue-to-green fill stays and the
            // stroke turns white. Selector off: the white pressed fill shows and the black stroke
            // stays.
            val expected = if (selector == "true") listOf(0xFF0000FF, 0xFF00FF00, 0xFFFFFFFF) else listOf(0xFFFFFFFF, 0xFFFFFFFF, 0xFF000000)
            assertEquals(expected.map { it.toInt() }, gradient.colors!!.toList() + shadowOf(gradient).strokeColor)
        }
    }

    @Test
    fun progressAndPermissionDialogsShowTheirTexts() {
        val activity = host()
        val plain = SJProgressDialogFragment.newInstance().apply { show(activity.supportFragmentManager, "plain") }
        val given = SJProgressDialogFragment.newInstance().apply { show(activity.supportFragmentManager, R.string.app_name) }
        // Runs the pending fragment transactions so both dialogs exist.
        idleFor(100)
        // Without a message the default loading text shows; the second dialog was given the app
        // name's string resource.
        assertEquals(listOf("加载中…"), texts(plain.requireDialog().window!!.decorView))
        assertEquals(listOf("周历"), texts(given.requireDialog().window!!.decorView))

        val shown = listOf("0", "1", "2").map { WeekPermissionDialog(activity, it).apply { show() } }
        // Kind "0" shows the device-permission title and reason, and "1" shows the storage ones.
        assertEquals(listOf("设备权限", "用于识别设备，进行设备安全保障等功能"), texts(shown[0].window!!.decorView))
        assertEquals(listOf("存储权限", "用于缓存图片，存储相关必要信息"), texts(shown[1].window!!.decorView))
        // Kind "2" is not showing even after show().
        assertFalse(shown[2].isShowing)
    }
}
