/*
 * Activities are registered at most once through the shared INSTANCE and can all be finished in
 * one call.
 */
package com.xy.calendar.weeks.util

import android.app.Activity

/**
 * Keeps the activities it is given, so that popAllActivity can close them all.
 */
class ActivityUtil {
    private val activities = mutableListOf<Activity>()

    fun addActivity(activity: Activity) {
        if (!activities.contains(activity)) {
            activities.add(activity)
        }
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    fun popAllActivity() {
        // Iterates a copy, so the list may change while activities finish; ones already finishing
        // are skipped.
        activities.toList().forEach {
            if (!it.isFinishing) {
                it.finish()
            }
        }
        activities.clear()
    }

    companion object {
        @JvmField
        val INSTANCE = ActivityUtil()
    }
}
