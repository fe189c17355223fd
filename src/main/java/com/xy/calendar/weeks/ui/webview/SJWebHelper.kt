package com.xy.calendar.weeks.ui.webview

import android.content.Context
import android.content.Intent
import com.xy.calendar.weeks.util.MmkvTUtil

object SJWebHelper {
    /**
     * Opens the web page whose address is stored under mmkvKey, titled title.
     */
    fun showWeb1(context: Context, mmkvKey: String, title: String, type: Int = 0) {
        val intent = Intent(context, SJWebActivity::class.java)
        intent.putExtra("url", MmkvTUtil.getString(mmkvKey))
        intent.putExtra("title", title)
        intent.putExtra("type", type)
        context.startActivity(intent)
    }
}
