package com.xy.calendar.weeks.bean

/**
 * One page of brain teasers: msg is "ok" when the page was read.
 */
data class GamesBean(val msg: String, val result: Result) {
    data class Result(var list: MutableList<BrainsBean>?)
}
