/*
 * Click throttling on top of RxBinding: each doubleClick subscribes to a view's clicks and
 * forwards only the first click of each window to an OnEvent callback.
 */
package com.xy.calendar.weeks.util

import android.view.View
import com.jakewharton.rxbinding.view.RxView
import java.util.concurrent.TimeUnit

object RxUtils {
    fun doubleClick(view: View, onEvent: OnEvent) {
        RxView.clicks(view).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    onEvent.onEventClick()
                }
    }


    fun doubleClick(view: View, onEvent: OnEvent, throttleFirst: Long) {

        // The window is in seconds, and any further clicks inside it are dropped.
        RxView.clicks(view).throttleFirst(throttleFirst, TimeUnit.SECONDS)
                .subscribe {
                    onEvent.onEventClick()
                }

    }

    @JvmField
    var onevent: OnEvent? = null

    fun interface OnEvent {
        fun onEventClick()
    }
}
