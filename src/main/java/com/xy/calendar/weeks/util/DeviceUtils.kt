/*
 * Returns the secure setting ANDROID_ID through the application context, or an empty string when
 * absent.
 */
package com.xy.calendar.weeks.util

import android.provider.Settings
import com.xy.calendar.weeks.app.WeekMyApplication

object DeviceUtils {
    fun getUniqueDeviceId(): String {
        return Settings.Secure.getString(WeekMyApplication.CONTEXT.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }
}
