/*
 * Networking helpers: a connectivity check that reads the active network through the application
 * context, and a wrapper that turns exceptions from a suspending API call into an error result.
 */
package com.xy.calendar.weeks.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.xy.calendar.weeks.app.WeekMyApplication
import com.xy.calendar.weeks.bean.base.WeekResultData

fun isInternetAvailable(): Boolean {
    val connectivityManager = WeekMyApplication.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

    var result = false

    connectivityManager?.apply {
        getNetworkCapabilities(activeNetwork)?.apply {
            // Only Wi-Fi, cellular or Ethernet transports count. A missing manager, active network
            // or capabilities object leaves the result false.
            result = when {
                hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                else -> false
            }
        }
    }

    return result
}

/**
 * 通用的API调用安全包装器
 * @param block 需要执行的API调用
 * @return 操作结果
 */
suspend fun <T : Any> safeApiCall(block: suspend () -> WeekResultData<T>): WeekResultData<T> {
    return try {
        block()
    } catch (e: Exception) {
        WeekResultData.Error(e)
    }
}
