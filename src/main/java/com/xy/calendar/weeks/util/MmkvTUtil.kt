/*
 * Reads and writes key-value pairs in MMKV's default instance; absent keys read as null, 0 or
 * false, except through getBooleanNew.
 */
package com.xy.calendar.weeks.util

import com.tencent.mmkv.MMKV

object MmkvTUtil {
    /**
     * Looked up on every access, so MMKV only needs initialising before the first call, not before
     * this object loads.
     */
    private val mmkv: MMKV
        get() = MMKV.defaultMMKV()

    fun set(key: String, value: String?) {
        mmkv.encode(key, value)
    }

    fun set(key: String, value: Boolean) {
        mmkv.encode(key, value)
    }

    fun set(key: String, value: Int) {
        mmkv.encode(key, value)
    }

    fun getString(key: String): String? {
        return mmkv.decodeString(key)
    }

    fun getInt(key: String): Int {
        return mmkv.decodeInt(key, 0)
    }

    fun getBoolean(key: String): Boolean {
        return mmkv.decodeBool(key, false)
    }

    /**
     * Like getBoolean, but a key never written reads as true.
     */
    fun getBooleanNew(key: String): Boolean {
        return mmkv.decodeBool(key, true)
    }
}
