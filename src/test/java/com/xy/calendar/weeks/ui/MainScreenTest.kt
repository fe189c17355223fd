/*
 * Robolectric tests of the main page and the feature intro page: bottom-tab switching with its
 * colours and icons, exiting with a double back press, home tiles that open the intro page with
 * their HUOSHAN_TYPE, and the storage permission flow. Permissions are granted through the
 * application shadow, and a system request is answered by calling onRequestPermissionsResult by
 * hand. Clicks and answers idle briefly, so posted work runs before the asserts.
 */
package com.xy.calendar.weeks.ui

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.xy.calendar.weeks.AppTest
import com.xy.calendar.weeks.R
import com.xy.calendar.weeks.dialog.PermissionsTipDialog
import com.xy.calendar.weeks.ui.account.SDAccountFragment
import com.xy.calendar.weeks.ui.home.WeekCalendarFragment
import com.xy.calendar.weeks.ui.huoshan.camera.CarefreeSelectPictureBaseVMActivity
import com.xy.calendar.weeks.ui.huoshan.dialog.CarefreePermissionsTipDialog
import com.xy.calendar.weeks.ui.huoshan.page.CarefreeFunctionalDisplayFragment
import com.xy.calendar.weeks.ui.huoshan.page.FunctionalDisplayActivity
import com.xy.calendar.weeks.ui.mine.WeekProtectActivity
import com.xy.calendar.weeks.ui.phonecool.KSDPhoneCoolingFragment
import com.xy.calendar.weeks.util.MmkvTUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class MainScreenTest : AppTest() {
    private val perms = arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)

    /**
     * Granting both storage permissions up front lets a tile or button go straight on without a
     * tip dialog.
     */
    private fun grant() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*perms)

    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun intro(type: Int) = Robolectric.buildActivity(FunctionalDisplayActivity::class.java,
        Intent().putExtra("HUOSHAN_TYPE", type)).setup().get()

    /**
     * Clicks a view and then idles 10 ms, so work the click posts, such as a fragment transaction,
     * runs before the test checks the result.
     */
    private fun Activity.click(id: Int) {
        findViewById<android.view.View>(id).performClick()
        idleFor(10)
    }

    /**
     * Stands in for the user's answer to the last system permission request: it checks that a
     * request intent was started, then gives every requested permission the same grant or deny
     * result and idles.
     */
    private fun Activity.answer(granted: Boolean) {
        val request = shadowOf(this).lastRequestedPermission!!
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started()!!.action)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
        idleFor(10)
    }

    private fun dialogClick(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).performClick()

    private fun Activity.started(): Intent? = shadowOf(this).nextStartedActivity

    @Test
    fun tabsShowTheirFragmentWithColoursAndIconsAndBackTwiceExits() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        var activity = controller.get()
        val tabs = listOf(R.id.ll_one, R.id.ll_two, R.id.ll_three, R.id.ll_four)
        val texts = listOf(R.id.tv_one, R.id.tv_two, R.id.tv_three, R.id.tv_four)
        val icons = listOf(R.id.iv_one, R.id.iv_two, R.id.iv_three, R.id.iv_four)
        val selectedIcons = listOf(0x7f0d0025, 0x7f0d006a, 0x7f0d0019, 0x7f0d0022)
        val normalIcons = listOf(0x7f0d0024, 0x7f0d0069, 0x7f0d0018, 0x7f0d0023)
        val classes = listOf(CarefreeFunctionalDisplayFragment::class.java, KSDPhoneCoolingFragment::class.java,
            SDAccountFragment::class.java, WeekCalendarFragment::class.java)
        // The order visits every tab and then selects tab 0 two times in a row, so a click on the
        // tab that is already shown must keep the same fragment visible and the same colours.
        for (selected in listOf(0, 1, 2, 3, 0, 0)) {
            activity.click(tabs[selected])
            activity.supportFragmentManager.fragments.forEach {
                assertEquals(it.javaClass == classes[selected], it.isVisible)
            }
            for (i in 0..3) {
                assertEquals(activity.getColor(if (i == selected) 0x7f060031 else 0x7f06004b),
                    activity.findViewById<TextView>(texts[i]).currentTextColor)
                assertEquals(if (i == selected) selectedIcons[i] else normalIcons[i],
                    shadowOf(activity.findViewById<ImageView>(icons[i]).drawable).createdFromResId)
            }
        }
        // Each tab's fragment is created once and then kept hidden, so after six selections there
        // are exactly four fragments.
        assertEquals(4, activity.supportFragmentManager.fragments.size)
        // Recreated, the activity shows the home tab alone: the restored tabs are not left under it.
        activity = controller.recreate().get()
        idleFor(10)
        assertEquals(listOf(CarefreeFunctionalDisplayFragment::class.java), activity.supportFragmentManager.fragments.map { it.javaClass })

        // Exiting needs two presses close together; sleeping 2.1 s of real time lets the first
        // press lapse, so the second press only shows the toast again and the third press, right
        // after it, finishes the page.
        activity.onBackPressed()
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        Thread.sleep(2100)
        ShadowToast.reset()
        activity.onBackPressed()
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun homeTilesOpenTheIntroOfTheirTypeAndSettingsIcon() {
        grant()
        val activity = main()
        // Each home tile must open the intro page with its own HUOSHAN_TYPE: 1, 11 and 8.
        for ((tile, type) in listOf(R.id.home_camera_image_rxmh to 1, R.id.rl_home_lzp to 11, R.id.home_btn_bbfx to 8)) {
            activity.click(tile)
            val intent = activity.started()!!
            assertEquals(FunctionalDisplayActivity::class.java.name, intent.component!!.className)
            assertEquals(type, intent.getIntExtra("HUOSHAN_TYPE", 0))
        }
        activity.click(R.id.iv_setting)
        assertEquals(WeekProtectActivity::class.java.name, activity.started()!!.component!!.className)
    }

    @Test
    fun homeTileWithoutPermissionsAsksAndADenialLeadsToTheSettings() {
        val activity = main()
        // Without storage permission a tile shows the tip dialog first and starts nothing; its
        // button starts the system request.
        activity.click(R.id.home_camera_image_rxmh)
        assertTrue(ShadowDialog.getLatestDialog() is PermissionsTipDialog)
        assertNull(activity.started())
        dialogClick(R.id.bt_setting)
        // After a denial the second tip dialog is shown, and its button opens the app's system
        // detail settings for this package.
        activity.answer(false)
        assertTrue(ShadowDialog.getLatestDialog() is CarefreePermissionsTipDialog)
        dialogClick(R.id.bt_setting)
        val settings = activity.started()!!
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:com.xy.calendar.weeks", settings.dataString)

        // A new main page takes the same path, but this time the request is granted, so the tile
        // goes on to the intro page of type 11.
        val again = main()
        again.click(R.id.rl_home_lzp)
        dialogClick(R.id.bt_setting)
        again.answer(true)
        assertEquals(11, again.started()!!.getIntExtra("HUOSHAN_TYPE", 0))
    }

    @Test
    fun introShowsItsTypeAndUseNowOpensThePicker() {
        // Each type maps to its own title, and the page's Lottie animation for that type must
        // finish loading; the wait keeps a type with no animation from passing.
        for ((type, title) in listOf(1 to "漫画脸", 8 to "百变发型", 11 to "老照片修复")) {
            val activity = intro(type)
            assertEquals(title, activity.findViewById<TextView>(R.id.functional_display_title).text)
            val lottie = activity.findViewById<LottieAnimationView>(R.id.lottie_functional_display)
            waitUntil("animation $type") { lottie.composition != null }
        }
        grant()
        val activity = intro(8)
        assertEquals("百变造型，超多发型随心换！", activity.findViewById<TextView>(R.id.functional_display_message).text)
        activity.click(R.id.tv_functional_display_immediate_use)
        // With permissions granted, "use now" opens the picture picker with the same type and
        // finishes the intro page.
        val intent = activity.started()!!
        assertEquals(CarefreeSelectPictureBaseVMActivity::class.java.name, intent.component!!.className)
        assertEquals(8, intent.getIntExtra("HUOSHAN_TYPE", 0))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun useNowAsksTheSystemOnlyOnce() {
        val activity = intro(1)
        activity.click(R.id.tv_functional_display_immediate_use)
        dialogClick(R.id.bt_setting)
        // The first request stores a flag in MMKV; it is still set when the next intro page is
        // built.
        assertTrue(MmkvTUtil.getBoolean("isHomeFragmentReqPer"))
        activity.answer(false)
        assertTrue(ShadowDialog.getLatestDialog() is CarefreePermissionsTipDialog)

        val again = intro(1)
        again.click(R.id.tv_functional_display_immediate_use)
        dialogClick(R.id.bt_setting)
        // Because the flag is set, the second page makes no system request and goes straight to
        // the settings tip dialog, starting nothing and staying open.
        assertNull(shadowOf(again).lastRequestedPermission)
        assertTrue(ShadowDialog.getLatestDialog() is CarefreePermissionsTipDialog)
        assertNull(again.started())
        assertFalse(again.isFinishing)
    }
}
