package com.xy.calendar.weeks.ui.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.xy.calendar.weeks.R
import com.xy.calendar.weeks.ui.base.WeekBaseActivity
import com.xy.calendar.weeks.util.AppUtils
import com.xy.calendar.weeks.util.StatusBarUtil

/**
 * The app's name and version.
 */
class WeekAboutUsActivity : WeekBaseActivity() {
    override fun setLayoutId(): Int = R.layout.week_activity_about

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this, true)
        findViewById<TextView>(R.id.tv_title).text = "关于我们"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_version).text = "V " + AppUtils.getAppVersionName()
    }

    override fun initData() {
    }
}
