/*
 * True for null or zero-length text; whitespace-only text is not empty.
 */
package com.xy.calendar.weeks.util

object StringUtils {
    fun isEmpty(s: CharSequence?): Boolean {
        return s == null || s.isEmpty()
    }
}
