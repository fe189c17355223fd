package com.xy.calendar.weeks.bean

/**
 * configValue holds a WeekUpdateInfoBean as JSON; status 1 marks the config as active.
 */
data class WeekUpdateBean(val configValue: String?, val status: Int?)
