package com.xy.calendar.weeks.util

object AppSizeUtils {
    /**
     * True only when the server's version is newer than the installed one, compared part by part
     * ("1.0.10" is newer than "1.0.9"); a missing part counts as 0.
     */
    fun isUpdata(installed: String, server: String): Boolean {
        val local = installed.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val remote = server.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(local.size, remote.size)) {
            val l = local.getOrElse(i) { 0 }
            val r = remote.getOrElse(i) { 0 }
            if (r != l) {
                return r > l
            }
        }
        return false
    }
}
