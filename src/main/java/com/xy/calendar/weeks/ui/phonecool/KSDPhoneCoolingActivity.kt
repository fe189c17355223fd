/*
 * Drives the scan as one chain: initData starts the temperature count-up, and its end listener
 * calls completeRow(0). Each completeRow call posts a 500 ms step that marks one row done, redraws
 * it and calls completeRow with the next index. The adapter and the chain share the rows list, so
 * flipping a bean's flag is what convert then shows.
 */
package com.xy.calendar.weeks.ui.phonecool

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.calendar.weeks.R
import com.xy.calendar.weeks.ui.base.WeekBaseActivity
import com.xy.calendar.weeks.util.StatusBarUtil
import com.xy.calendar.weeks.view.NumberAnimTextView
import device.thermal.sensor.reader.info.TemperatureInfo

/**
 * The cooling scan: its rows complete one after another while the temperature counts up, then the
 * page closes with result 301 so the tab reads the temperature again.
 */
class KSDPhoneCoolingActivity : WeekBaseActivity() {
    /**
     * Main-looper handler, so each posted step updates the adapter on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val rows = mutableListOf(
        KSDPhoneCpuScanBean("检测CPU运行状态", false),
        KSDPhoneCpuScanBean("检测后台运行应用", false),
        KSDPhoneCpuScanBean("检测电池温度", false),
        KSDPhoneCpuScanBean("优化发热耗电进程", false)
    )
    private val adapter = object : BaseQuickAdapter<KSDPhoneCpuScanBean, BaseViewHolder>(R.layout.ksd_item_cpu_scan, rows) {
        override fun convert(holder: BaseViewHolder, item: KSDPhoneCpuScanBean) {
            holder.setText(R.id.tv_content, item.content)
            holder.setText(R.id.tv_state, if (item.isComplate) "已完成" else "检测中")
        }
    }

    override fun setLayoutId(): Int = R.layout.ksd_activity_phone_cooling

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rv_scan).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_scan).adapter = adapter
    }

    override fun initData() {
        val temp = findViewById<NumberAnimTextView>(R.id.tv_temp)
        temp.suffix = "°C"
        temp.endListener = NumberAnimTextView.EndListener { completeRow(0) }
        // Counts from 0 to the battery temperature over 1000 ms; the rows only start completing
        // once this ends.
        temp.setNumberString("0", TemperatureInfo.info().temperature.toString(), 1000)
    }

    private fun completeRow(index: Int) {
        // Past the last index: with four rows the page closes 4 × 500 = 2000 ms after the count
        // ends.
        if (index == rows.size) {
            setResult(301)
            finish()
            return
        }
        handler.postDelayed({
            rows[index].isComplate = true
            adapter.notifyItemChanged(index)
            completeRow(index + 1)
        }, 500)
    }

    override fun onDestroy() {
        // Drops any pending step, so no row is marked and finish is not called for a destroyed
        // page.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
