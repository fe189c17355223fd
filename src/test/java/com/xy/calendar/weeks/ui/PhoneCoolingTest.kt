/*
 * A Robolectric test of the cooling tab and the cooling scan page. The battery temperature comes
 * from a sticky battery-changed broadcast, and the tab reads it again each time it is shown and
 * after the scan page returns its result. The scan page counts its temperature text up, marks its
 * rows as finished one at a time, and then finishes with result code 301.
 */
package com.xy.calendar.weeks.ui

import android.content.Intent
import android.os.BatteryManager
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.RecyclerView
import com.xy.calendar.weeks.AppTest
import com.xy.calendar.weeks.R
import com.xy.calendar.weeks.ui.phonecool.KSDCircleProgressView
import com.xy.calendar.weeks.ui.phonecool.KSDPhoneCoolingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class PhoneCoolingTest : AppTest() {

    /**
     * EXTRA_TEMPERATURE is in tenths of a degree; because the broadcast is sticky, a later read
     * gets the latest value without a live receiver.
     */
    private fun battery(tenths: Int) = RuntimeEnvironment.getApplication().sendStickyBroadcast(
        Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, tenths))

    private fun MainActivity.tab(id: Int) {
        findViewById<android.view.View>(id).performClick()
        idleFor(10)
    }

    private fun MainActivity.shown() = Triple(findViewById<TextView>(R.id.tv_temp_one).text.toString(),
        findViewById<TextView>(R.id.tv_tem_tip).text.toString(), findViewById<KSDCircleProgressView>(R.id.circle_progress).progress)

    @Test
    fun coolingTabShowsTheBatteryTemperatureAndTheScanRefreshesIt() {
        battery(376)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.tab(R.id.ll_two)
        // From 376 tenths (37.6°) the tab shows the whole degrees, "37", in both texts, and the
        // progress is twice the temperature: 37.6 × 2 = 75.2.
        assertEquals(Triple("37", "当前手机温度37°，降温可缓解手机发热", 75.2f), main.shown())

        battery(402)
        main.tab(R.id.ll_one)
        // Leaving the tab and coming back makes it read the new 40.2° value, shown as "40".
        main.tab(R.id.ll_two)
        assertEquals("40", main.shown().first)

        main.findViewById<TextView>(R.id.tv_to_cooling).performClick()
        idleFor(10)
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(KSDPhoneCoolingActivity::class.java.name, request.intent.component!!.className)

        val controller = Robolectric.buildActivity(KSDPhoneCoolingActivity::class.java, request.intent).create()
        val cooling = controller.get()
        val counted = mutableListOf<Double>()
        // The listener is added after create but before start, so every value of the count-up is
        // recorded; each value has its "°C" suffix removed and is parsed as a number.
        cooling.findViewById<TextView>(R.id.tv_temp).doAfterTextChanged { counted += it.toString().removeSuffix("°C").toDouble() }
        controller.start().resume().visible()
        assertEquals(40.2, counted.last(), 0.0)
        // The count-up must pass through more than two values, must never go down, and must end at
        // the battery's 40.2.
        assertTrue(counted.size > 2 && counted == counted.sorted())
        val rows = cooling.findViewById<RecyclerView>(R.id.rv_scan)
        val seen = mutableListOf<List<String>>()
        // Rows are polled every 50 ms until the page finishes; after removing repeats, the five
        // states show the four rows being marked done one at a time, from the top.
        while (!cooling.isFinishing) {
            idleFor(50)
            seen += (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.tv_state).text.toString() }
        }
        assertEquals((0..4).map { done -> List(4) { if (it < done) "已完成" else "检测中" } }, seen.distinct())
        assertEquals(301, shadowOf(cooling).resultCode)

        battery(355)
        // With 35.5° the returned result brings the tab to "35" and progress 35.5 × 2 = 71.
        shadowOf(main).receiveResult(request.intent, 301, null)
        idleFor(10)
        assertEquals(Triple("35", "当前手机温度35°，降温可缓解手机发热", 71f), main.shown())
    }
}
