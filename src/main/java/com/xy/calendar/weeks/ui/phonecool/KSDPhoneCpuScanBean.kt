/*
 * Pairs content text with a mutable isComplate flag.
 */
package com.xy.calendar.weeks.ui.phonecool

data class KSDPhoneCpuScanBean(
    var content: String, var isComplate: Boolean
)
