/*
 * Robolectric tests of app start-up and the splash page: the Koin wiring and stored channel, the
 * analytics channel that is set only once the agreement is accepted, the agreement dialog that
 * stores four page URLs from the test server, and the four-second hand-off to the main page. The
 * agreement status lives in the "app_config" SPUtils store and the URLs in MmkvTUtil. Tests that
 * read the analytics channel first clear it, so any value they see was set by the step under test.
 */
package com.xy.calendar.weeks

import android.view.KeyEvent
import android.view.MotionEvent
import android.webkit.WebView
import android.widget.TextView
import app.calendar.weeks.core.repository.LocalDataSource
import app.weeks.repository.MainRepository
import app.weeks.repository.RemoteDataSource
import app.weeks.repository.WeekFeedbackRepository
import com.umeng.commonsdk.UMConfigure
import com.xy.calendar.weeks.app.WeekMyApplication
import com.xy.calendar.weeks.ui.MainActivity
import com.xy.calendar.weeks.ui.splash.SplashActivityZs
import com.xy.calendar.weeks.ui.webview.SJWebActivity
import com.xy.calendar.weeks.util.MmkvTUtil
import com.xy.calendar.weeks.util.SPUtils
import com.xy.calendar.weeks.vm.SJFeedbackViewModel
import com.xy.calendar.weeks.vm.SJMainViewModel
import com.xy.calendar.weeks.vm.SJSplashViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

class StartupTest : AppTest() {
    /**
     * The MMKV keys of the four agreement pages, in the same order as the page names checked in
     * the first-launch test.
     */
    private val keys = listOf("privacy_agreement", "user_agreement", "sdk_list_agreement", "detailed_list_agreement")

    /**
     * Sets the static initChannel field of UMConfigure back to null by reflection, so a later
     * non-null value shows that the code under test initialised analytics again.
     */
    private fun resetAnalytics() = UMConfigure::class.java.getDeclaredField("initChannel").apply { isAccessible = true }.set(null, null)

    /**
     * The splash page loads the agreement URLs without blocking, so each test waits until all four
     * keys have a value before it uses the dialog or its links.
     */
    private fun launch(): SplashActivityZs {
        val activity = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        waitUntil("agreement urls") { keys.all { MmkvTUtil.getString(it) != null } }
        return activity
    }

    /**
     * Taps a word inside a text view by sending a down and an up touch at that word's pixel
     * position, not by calling performClick on the view.
     */
    private fun tap(tv: TextView, word: String) {
        // The offset is one past the start of the word, so the touch falls on its first character
        // after the opening bracket and not on the edge between it and the text before.
        val off = tv.text.indexOf(word) + 1
        val line = tv.layout.getLineForOffset(off)
        val x = tv.layout.getPrimaryHorizontal(off) + tv.totalPaddingLeft
        // The vertical middle of the line that holds the offset, moved by the top padding; x is
        // also moved by the left padding, because layout coordinates do not include padding.
        val y = (tv.layout.getLineTop(line) + tv.layout.getLineBottom(line)) / 2f + tv.totalPaddingTop
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { tv.onTouchEvent(MotionEvent.obtain(0, 0, it, x, y, 0)) }
    }

    @Test
    fun appStartRegistersModulesChannelAndAnalyticsAfterAgreement() {
        val koin = GlobalContext.get()
        val feedback = koin.get<SJFeedbackViewModel>()
        val splash = koin.get<SJSplashViewModel>()
        val main = koin.get<SJMainViewModel>()
        // Each view model must hold the same repository instance that Koin returns, so these three
        // types are resolved as shared single instances and not rebuilt for each request.
        assertSame(koin.get<WeekFeedbackRepository>(), feedback.repository)
        assertSame(koin.get<RemoteDataSource>(), splash.remoteDataSource)
        assertSame(koin.get<MainRepository>(), main.mainRepository)
        koin.get<LocalDataSource>()
        assertEquals("official", MmkvTUtil.getString("dst_chl"))

        val app = RuntimeEnvironment.getApplication() as WeekMyApplication
        resetAnalytics()
        // Koin is stopped before each onCreate because onCreate starts it again.
        stopKoin()
        app.onCreate()
        // With no accepted agreement, onCreate must leave the analytics channel unset.
        assertNull(UMConfigure.initChannel)
        SPUtils.getInstance("app_config").put("agreement_status", true)
        stopKoin()
        // Once agreement_status is true, the same onCreate sets the channel to the value stored
        // under dst_chl.
        app.onCreate()
        assertEquals("official", UMConfigure.initChannel)
    }

    @Test
    fun firstLaunchStoresUrlsAndAgreeOpensMainAfterFourSeconds() {
        resetAnalytics()
        val activity = launch()
        // Example: the stored privacy_agreement value is the server base URL followed by
        // "pages/privacy.html", and the other three keys follow the same pattern in the same
        // order.
        assertEquals(listOf("privacy", "user", "sdk", "detailed").map { server.baseUrl + "pages/$it.html" }, keys.map { MmkvTUtil.getString(it) })
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(texts(dialog.window!!.decorView).contains("欢迎使用周历"))
        dialog.findViewById<TextView>(R.id.tv_agree).performClick()
        assertTrue(SPUtils.getInstance("app_config").getBoolean("agreement_status", false))
        assertEquals("official", UMConfigure.initChannel)
        // The hand-off happens four seconds after agreeing: nothing has started at 3.9 s, and by
        // 4.1 s the main page has started and the splash page is finishing.
        idleFor(3_900)
        assertNull(shadowOf(activity).nextStartedActivity)
        idleFor(200)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun cancelFinishesAndLaterLaunchSkipsDialogAndSwallowsBack() {
        val first = launch()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_cancel).performClick()
        assertTrue(first.isFinishing)
        idleFor(5_000)
        assertNull(shadowOf(first).nextStartedActivity)

        // Marks the agreement as accepted so the next splash page skips the dialog; resetting
        // ShadowDialog keeps the first page's dialog from being counted as the new page's.
        SPUtils.getInstance("app_config").put("agreement_status", true)
        ShadowDialog.reset()
        val later = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        assertNull(ShadowDialog.getLatestDialog())
        // A full back press (down and up) must not close the splash page while it waits; the main
        // page still opens after four seconds.
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { later.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
        assertFalse(later.isFinishing)
        idleFor(4_000)
        assertEquals(MainActivity::class.java.name, shadowOf(later).nextStartedActivity.component!!.className)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun agreementLinksOpenTheStoredPageWithItsTitle() {
        val activity = launch()
        val tv = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_agreement)
        // Each entry is the linked word in the agreement text, the MMKV key of its URL and the
        // title the web page must show; the web page is built from the intent the tap started and
        // must load exactly the stored URL.
        for ((word, key, title) in listOf(Triple("《隐私政策》", "privacy_agreement", "隐私协议"), Triple("《用户服务协议》", "user_agreement", "用户协议"))) {
            tap(tv, word)
            val intent = shadowOf(activity).nextStartedActivity
            val web = Robolectric.buildActivity(SJWebActivity::class.java, intent).setup().get()
            assertEquals(title, web.findViewById<TextView>(R.id.tv_title).text.toString())
            assertEquals(MmkvTUtil.getString(key), shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        }
    }
}
