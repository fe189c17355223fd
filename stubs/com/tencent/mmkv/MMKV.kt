// Stand-in for Tencent's MMKV (its native library is built for Android devices, not this JVM): the
// members the app calls, kept in a SharedPreferences file.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val sp: SharedPreferences) {

    fun encode(key: String, value: String?): Boolean = sp.edit().putString(key, value).commit()

    fun encode(key: String, value: Boolean): Boolean = sp.edit().putBoolean(key, value).commit()

    fun encode(key: String, value: Int): Boolean = sp.edit().putInt(key, value).commit()

    fun decodeString(key: String): String? = sp.getString(key, null)

    fun decodeBool(key: String, defaultValue: Boolean): Boolean = sp.getBoolean(key, defaultValue)

    fun decodeInt(key: String, defaultValue: Int): Int = sp.getInt(key, defaultValue)

    companion object {
        private var context: Context? = null

        /**
         * Returns the folder the values live in.
         */
        @JvmStatic
        fun initialize(context: Context): String {
            this.context = context.applicationContext
            return context.filesDir.path + "/mmkv"
        }

        @JvmStatic
        fun defaultMMKV(): MMKV {
            val ctx = context ?: throw IllegalStateException("You should Call MMKV.initialize() first.")
            return MMKV(ctx.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE))
        }
    }
}
