/*
 * Builds the Retrofit API service for a host type and gives its HTTP client a shared cookie jar.
 */
package com.xy.calendar.weeks.api

import okhttp3.OkHttpClient

class WeekRetrofitClient(hostType: Int) : WeekBaseRetrofitClient() {
    val service: WeekApiService by lazy {
        getService(WeekApiService::class.java,hostType)
    }

    override fun handleBuilder(builder: OkHttpClient.Builder) {
        //添加自动记录接口cookies功能
        builder.cookieJar(WeekCookieClass.cookieJar)
    }
}
