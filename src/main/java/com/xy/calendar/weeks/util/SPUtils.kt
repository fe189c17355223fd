/*
 * Wraps one SharedPreferences file, opened with the application context in private mode.
 */
package com.xy.calendar.weeks.util

import android.content.Context
import android.content.SharedPreferences
import com.xy.calendar.weeks.app.WeekMyApplication

/**
 * A SharedPreferences file by name; getInstance() uses the default file "spUtils".
 */
class SPUtils private constructor(name: String) {
    private val sp: SharedPreferences = WeekMyApplication.CONTEXT.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return sp.getBoolean(key, defaultValue)
    }

    fun put(key: String, value: Boolean) {
        // apply writes to disk in the background; a read right after already sees the value.
        sp.edit().putBoolean(key, value).apply()
    }

    companion object {
        @JvmStatic
        fun getInstance(): SPUtils = getInstance("spUtils")

        @JvmStatic
        fun getInstance(name: String): SPUtils = SPUtils(name)
    }
}
