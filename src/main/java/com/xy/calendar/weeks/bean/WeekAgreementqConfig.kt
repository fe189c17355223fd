package com.xy.calendar.weeks.bean

data class WeekAgreementqConfig(val protocolType: Int?, val protocolUrl: String?)
