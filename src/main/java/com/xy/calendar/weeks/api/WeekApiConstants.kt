/*
 * Maps an integer endpoint selector to a base host URL; for NEW_URL, the IS_DEBUG switch chooses
 * between the test and live hosts.
 */
package com.xy.calendar.weeks.api

const val NEW_URL = 1                   // 新接口
const val JISU_URL = 2
const val ASTRO_FORTUNE_URL = 3
const val debugUrl = "https://t-app-api.dgkj888.com/"
const val newUrl = "https://app-api.dgkj888.com/"
const val BaseJiSuUrl = "https://api.jisuapi.com/"
const val THEME = "dgkj888"
const val IS_DEBUG = false

/**
 * 域名环境，未知类型时抛出未初始化异常
 */
fun getHost(url: Int): String {
    lateinit var host: String
    when (url) {
        NEW_URL -> host = if (IS_DEBUG) {
            debugUrl
        } else {
            newUrl
        }

        JISU_URL -> {
            host = BaseJiSuUrl
        }

        // The JISU and astro-fortune selectors both resolve to the same JiSu host.
        ASTRO_FORTUNE_URL -> host = BaseJiSuUrl
    }
    return host
}
