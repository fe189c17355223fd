/*
 * Generic response envelope: on a success code with missing data, apiData() returns null rather
 * than throwing, so callers still need a null check.
 */
package com.xy.calendar.weeks.api

/**
 * 功能: 接口返回的基类，具体业务数据在data里
 */
data class WeekApiResult<T>(val code: Int, val message: String, var data: T?) {
    /**
     * 如果code不是200，抛出异常，否则直接获取data
     */
    fun apiData(): T? {
        if (code == 200) {
            data?.let {
                return it;
            } ?: let {
                return null
            }
        } else {
            throw WeekApiException(code, message)
        }
    }
}
