/*
 * Holds an outcome: success data, a caught exception, or a bare message.
 */
package com.xy.calendar.weeks.bean.base

sealed class WeekResultData<out T : Any> {
    data class Success<out T : Any> (val data: T) : WeekResultData<T>()
    /**
     * Typed Nothing, both failure cases fit any WeekResultData<T> because T is covariant.
     */
    data class Error(val exception: Exception) : WeekResultData<Nothing>()
    data class ErrorMessage(val message: String) : WeekResultData<Nothing>()

    override fun toString(): String {
        return when(this) {
            is Success -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
            is ErrorMessage -> message
        }
    }

}
