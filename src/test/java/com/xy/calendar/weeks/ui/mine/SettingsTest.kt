/*
 * Robolectric tests for the settings page, WeekProtectActivity, using AppTest's server, waitUntil,
 * idleFor and texts helpers. Navigation goes through open, which clicks a row, checks the next
 * started intent targets the expected activity, and launches that activity with the same intent.
 * The tests cover each row's destination, the push switch stored across page instances, the update
 * check against the server's update config, and account deletion or withdrawal. For those last
 * two, stored data is cleared after a delay and both open activities finish.
 */
package com.xy.calendar.weeks.ui.mine

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.google.gson.JsonObject
import com.xy.calendar.weeks.AppTest
import com.xy.calendar.weeks.R
import com.xy.calendar.weeks.dialog.WeekDeleteDialog
import com.xy.calendar.weeks.dialog.WeekDeleteUserDialog
import com.xy.calendar.weeks.dialog.WeekNewVersionDialog
import com.xy.calendar.weeks.ui.webview.SJWebActivity
import com.xy.calendar.weeks.util.MmkvTUtil
import com.xy.calendar.weeks.util.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class SettingsTest : AppTest() {

    private fun page() = Robolectric.buildActivity(WeekProtectActivity::class.java).setup().get()

    private fun WeekProtectActivity.click(id: Int) = findViewById<View>(id).performClick()

    private fun WeekProtectActivity.next() = shadowOf(this).nextStartedActivity

    /**
     * intent.component!! fails on an implicit intent; building T from the intent lets the
     * destination see the extras the click put there.
     */
    private inline fun <reified T : Activity> WeekProtectActivity.open(id: Int): T {
        click(id)
        val intent = next()
        assertEquals(T::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    @Test
    fun settingsRowsOpenTheirPages() {
        // Row id maps to the MmkvTUtil key holding its URL and to the title the web page must
        // show.
        val rows = mapOf(R.id.rl_ys to ("privacy_agreement" to "隐私协议"), R.id.rl_invite1 to ("user_agreement" to "用户协议"),
            R.id.rl_sdk to ("sdk_list_agreement" to "第三方SDK列表"), R.id.rl_detailed to ("detailed_list_agreement" to "收集个人信息明示清单"))
        // Each agreement URL is stored before the page is built, pointing at the local server so
        // the load can be checked.
        rows.values.forEach { (key, _) -> MmkvTUtil.set(key, server.baseUrl + key) }
        val page = page()
        // "V 1.0.0" is the installed version the update test compares server versions against.
        assertEquals("V 1.0.0", page.findViewById<TextView>(R.id.tv_version).text.toString())
        val about = page.open<WeekAboutUsActivity>(R.id.rl_about)
        assertTrue(texts(about.window.decorView).containsAll(listOf("关于我们", "V 1.0.0")))
        assertTrue(texts(page.open<WeekFeedbackActivity>(R.id.rl_feedback).window.decorView).contains("意见反馈"))
        rows.forEach { (id, row) ->
            val web = page.open<SJWebActivity>(id)
            assertEquals(row.second, web.findViewById<TextView>(R.id.tv_title).text.toString())
            // The web page must load exactly the URL stored under the row's key, as ShadowWebView
            // recorded it.
            assertEquals(server.baseUrl + row.first, shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        }
    }

    @Test
    fun pushSwitchIsKeptAcrossRestarts() {
        // Each call builds a new activity, so the switch state must come from storage rather than
        // from the previous view: on by default, off after one click, still off on a new page, on
        // again after a second toggle.
        val check = { page().findViewById<View>(R.id.iv_check) }
        val first = check()
        assertTrue(first.isSelected)
        first.performClick()
        assertFalse(first.isSelected)
        val second = check()
        assertFalse(second.isSelected)
        second.performClick()
        assertTrue(check().isSelected)
    }

    /**
     * Sets the config the server answers with, then resets toasts and dialogs so the wait ends
     * only on this check's own toast or dialog.
     */
    private fun checkUpdate(version: String, mustUpdate: Boolean = false): WeekProtectActivity {
        server.update = JsonObject().apply {
            addProperty("versionId", version); addProperty("versionBody", "新功能"); addProperty("downloadUrl", "https://example.com/new.apk")
            addProperty("mustUpdate", mustUpdate)
        }
        ShadowToast.reset()
        ShadowDialog.reset()
        val page = page()
        page.click(R.id.rl_update)
        waitUntil("update answer $version") { ShadowToast.getTextOfLatestToast() != null || ShadowDialog.getLatestDialog() != null }
        return page
    }

    @Test
    fun updateDialogOnlyForNewerServerVersion() {
        // 1.0.1 is newer than 1.0.0 and mustUpdate is set, so a non-cancelable dialog appears; its
        // sure button must open the download URL with ACTION_VIEW.
        val page = checkUpdate("1.0.1", mustUpdate = true)
        val dialog = ShadowDialog.getLatestDialog() as WeekNewVersionDialog
        assertTrue(texts(dialog.window!!.decorView).containsAll(listOf("V 1.0.1", "新功能")))
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        val view = page.next()
        assertEquals(Intent.ACTION_VIEW to "https://example.com/new.apk", view.action to view.dataString)
        // "1.1" also counts as newer; without mustUpdate the dialog is cancelable.
        checkUpdate("1.1")
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).isCancelable)
        // Equal ("1.0.0"), older ("0.9.9") and short "1" all give no dialog and the up-to-date
        // toast, so "1" is not treated as newer than 1.0.0.
        for (version in listOf("1.0.0", "0.9.9", "1")) {
            checkUpdate(version)
            assertNull(version, ShadowDialog.getLatestDialog())
            assertEquals("您已是最新版本", ShadowToast.getTextOfLatestToast())
        }
        // Leaving the page before the answer comes: nothing is shown for it afterwards.
        ShadowToast.reset()
        // The page is destroyed right after the click, before the answer can arrive.
        Robolectric.buildActivity(WeekProtectActivity::class.java).setup().apply { get().click(R.id.rl_update) }.destroy()
        // One second of wall-clock time gives the answer time to come back; the test then requires
        // that it showed no toast.
        val end = System.currentTimeMillis() + 1000
        waitUntil("the cancelled check") { System.currentTimeMillis() > end }
        assertNull(ShadowToast.getTextOfLatestToast())
        // With the server down, even "2.0.0" ends in the up-to-date toast and no dialog, so a
        // failed check is reported like a current version.
        server.stop()
        checkUpdate("2.0.0")
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals("您已是最新版本", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Clearing is delayed: after 2900 ms city_manager is still "city"; after 3100 ms in total it
     * is "" when confirmed, and agreement_status is false. Both activities must be finishing only
     * when confirmed; unconfirmed, nothing changes and they are not both finishing.
     */
    private fun cleared(page: WeekProtectActivity, other: Activity, confirmed: Boolean) {
        idleFor(2900)
        assertEquals("city", MmkvTUtil.getString("city_manager"))
        idleFor(200)
        assertEquals(if (confirmed) "" else "city", MmkvTUtil.getString("city_manager"))
        assertEquals(!confirmed, SPUtils.getInstance("app_config").getBoolean("agreement_status", true))
        assertEquals(confirmed, page.isFinishing && other.isFinishing)
    }

    /**
     * Seeds both stored values and opens a second activity, the about page, so the checks also
     * cover finishing pages other than the settings one.
     */
    private fun start(): Pair<WeekProtectActivity, Activity> {
        MmkvTUtil.set("city_manager", "city")
        SPUtils.getInstance("app_config").put("agreement_status", true)
        ShadowDialog.reset()
        return page() to Robolectric.buildActivity(WeekAboutUsActivity::class.java).setup().get()
    }

    @Test
    fun deletionNeedsBothConfirmationsAndWithdrawalOne() {
        // Deletion needs two WeekDeleteDialog confirmations. After only the first, the timed check
        // must find nothing cleared; the second "确认注销" dialog's sure then clears data and closes
        // both pages.
        start().let { (page, other) ->
            page.click(R.id.rl_delete)
            (ShadowDialog.getLatestDialog() as WeekDeleteDialog).findViewById<View>(R.id.tv_sure).performClick()
            val second = ShadowDialog.getLatestDialog() as WeekDeleteDialog
            assertTrue(texts(second.window!!.decorView).contains("确认注销"))
            cleared(page, other, false)
            second.findViewById<View>(R.id.tv_sure).performClick()
            cleared(page, other, true)
        }
        // Withdrawal needs just one WeekDeleteUserDialog confirmation to clear data and finish
        // both activities.
        start().let { (page, other) ->
            page.click(R.id.rl_delete_user)
            (ShadowDialog.getLatestDialog() as WeekDeleteUserDialog).findViewById<View>(R.id.tv_sure).performClick()
            cleared(page, other, true)
        }
    }
}
