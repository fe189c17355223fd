package com.xy.calendar.weeks.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.xy.calendar.weeks.util.ActivityUtil

/**
 * Sets the layout, then initView and initData. Every page is kept in ActivityUtil while it lives, so
 * that popAllActivity can close them all.
 */
abstract class WeekBaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityUtil.INSTANCE.addActivity(this)
        setContentView(setLayoutId())
        initView(savedInstanceState)
        initData()
    }

    override fun onDestroy() {
        ActivityUtil.INSTANCE.removeActivity(this)
        super.onDestroy()
    }

    abstract fun setLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()
}
