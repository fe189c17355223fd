/*
 * Shows toasts on the application context; showShort turns null text into an empty toast.
 */
package com.xy.calendar.weeks.util

import android.widget.Toast
import com.xy.calendar.weeks.app.WeekMyApplication

object ToastUtils {
    fun showShort(text: CharSequence?) {
        Toast.makeText(WeekMyApplication.CONTEXT, text ?: "", Toast.LENGTH_SHORT).show()
    }

    fun showLong(text: CharSequence) {
        Toast.makeText(WeekMyApplication.CONTEXT, text, Toast.LENGTH_LONG).show()
    }
}
