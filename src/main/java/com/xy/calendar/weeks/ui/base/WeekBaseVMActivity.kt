package com.xy.calendar.weeks.ui.base

import android.os.Bundle
import androidx.lifecycle.ViewModel

/**
 * A page with a view model, made by initVM on first use; startObserve runs once the views exist.
 */
abstract class WeekBaseVMActivity<VM : ViewModel> : WeekBaseActivity() {

    val mViewModel: VM by lazy { initVM() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startObserve()
    }

    abstract fun initVM(): VM

    abstract fun startObserve()
}
