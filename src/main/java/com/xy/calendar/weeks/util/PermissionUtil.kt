/*
 * Helpers for runtime permissions: a check over several permissions and a jump to the app's
 * settings page.
 */
package com.xy.calendar.weeks.util

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.content.ContextCompat

object PermissionUtil {
    /**
     * Opens this app's page in the system settings, where permissions can be granted.
     */
    fun GoToSetting(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package uri selects this app's details page.
        intent.data = Uri.fromParts("package", activity.packageName, null)
        activity.startActivity(intent)
    }

    fun isGran(perms: Array<String>, activity: Activity): Boolean {
        // True only if every permission is granted; an empty array gives true.
        return perms.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }
    }
}
