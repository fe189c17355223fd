package com.xy.calendar.weeks.bean

class WeekUpdateRequest {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}
