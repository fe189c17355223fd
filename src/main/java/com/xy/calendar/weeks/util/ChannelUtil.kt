/*
 * Reads one manifest meta-data string for the installed package.
 */
package com.xy.calendar.weeks.util

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtil {
    /**
     * The channel the manifest's UMENG_CHANNEL meta-data names.
     */
    fun getChannel(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // An app without meta-data, or without that key, gets an empty string.
        return info.metaData?.getString("UMENG_CHANNEL") ?: ""
    }
}
