package com.xy.calendar.weeks.ui.account

import com.xy.calendar.weeks.R
import com.xy.calendar.weeks.ui.base.WeekBaseFragment

/**
 * The third tab.
 */
class SDAccountFragment : WeekBaseFragment() {
    override fun setLayoutResId(): Int = R.layout.sd_fragment_account

    override fun initView() {
    }

    override fun initData() {
    }
}
