/*
 * Reads the installed versionName via the application context; a null name returns an empty
 * string.
 */
package com.xy.calendar.weeks.util

import com.xy.calendar.weeks.app.WeekMyApplication

object AppUtils {
    fun getAppVersionName(): String {
        val context = WeekMyApplication.CONTEXT
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
