// Stand-in for SmartRefreshLayout 2.1.0's DesignUtil, the one class of that library built against the old
// support library (android.support.design): a JVM host cannot load it, while a device just skips it when
// that library is absent. Without it there is no support CoordinatorLayout to hook, so this does nothing.
package com.scwang.smart.refresh.layout.util

import android.view.View
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.listener.CoordinatorLayoutListener

object DesignUtil {
    @JvmStatic
    fun checkCoordinatorLayout(content: View?, kernel: RefreshKernel?, listener: CoordinatorLayoutListener?) {
    }
}
