package com.xy.calendar.weeks.util

import android.app.Activity
import android.content.Context
import android.view.View

object StatusBarUtil {
    /**
     * Pads the view by the status bar's height (growing a fixed height by as much), so its content
     * is not drawn under the bar.
     */
    fun setPaddingSmart(context: Context, view: View) {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) context.resources.getDimensionPixelSize(id) else 0
        val lp = view.layoutParams
        if (lp != null && lp.height > 0) {
            lp.height += height
            view.layoutParams = lp
        }
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    fun darkMode(activity: Activity) {
        darkMode(activity, true)
    }

    /**
     * Dark status bar icons and text when dark is true, light ones otherwise.
     */
    fun darkMode(activity: Activity, dark: Boolean) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = if (dark) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}
