/*
 * Shows the device temperature from TemperatureInfo as a number, a circular progress value and a
 * tip line, and opens KSDPhoneCoolingActivity for a result. The display is refreshed when the view
 * is built, when the fragment becomes visible again, and when that activity returns result 301 for
 * request 300.
 */
package com.xy.calendar.weeks.ui.phonecool

import android.content.Intent
import android.widget.RelativeLayout
import android.widget.TextView
import com.xy.calendar.weeks.R
import com.xy.calendar.weeks.ui.base.WeekBaseFragment
import com.xy.calendar.weeks.util.RxUtils
import com.xy.calendar.weeks.util.StatusBarUtil
import device.thermal.sensor.reader.info.TemperatureInfo

class KSDPhoneCoolingFragment : WeekBaseFragment() {
    override fun setLayoutResId(): Int {
        return R.layout.weeks_ksd_fragment_phone_cooling
    }

    override fun initView() {
        val rlTop: RelativeLayout = requireView().findViewById(R.id.rl_cool_top)
        StatusBarUtil.setPaddingSmart(requireContext(), rlTop)
        showData()
        val tvToCooling: TextView = requireView().findViewById<TextView>(R.id.tv_to_cooling)
        RxUtils.doubleClick(tvToCooling, object : RxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(requireActivity(), KSDPhoneCoolingActivity::class.java)
                // Request code 300 must match the check in onActivityResult, or the returned
                // result is ignored.
                startActivityForResult(intent, 300)
            }

        })
        refreshUi()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == 300 && resultCode == 301) {
            refreshUi()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The temperature is read again only when the fragment becomes visible; hiding it leaves
        // the old values on screen.
        if (!hidden) {
            showData()
        }
    }

    override fun initData() {


    }

    private fun refreshUi() {
        showData()
    }

    private fun showData() {
        // toInt truncates, so a reading of 38.6° is shown as 38.
        requireView().findViewById<TextView>(R.id.tv_temp_one).setText("" + TemperatureInfo.info().temperature.toInt())
        // Progress is twice the temperature, so 38.6° gives 77.2.
        requireView().findViewById<KSDCircleProgressView>(R.id.circle_progress)
            .setProgress(TemperatureInfo.info().temperature.toFloat() * 2, true)
        requireView().findViewById<TextView>(R.id.tv_tem_tip).setText(
            "当前手机温度" + TemperatureInfo.info()
                .temperature.toInt() + "°，降温可缓解手机发热"
        )
    }
}
