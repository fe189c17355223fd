package com.xy.calendar.weeks.bean

data class BrainsBean(val content: String?, val answer: String?)
