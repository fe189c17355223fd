/*
 * Everything happens in initView: the top bar is padded below the status bar with dark icons, the
 * back button finishes the page, and the web view gets a plain client before loading.
 */
package com.xy.calendar.weeks.ui.webview

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.xy.calendar.weeks.R
import com.xy.calendar.weeks.ui.base.WeekBaseActivity
import com.xy.calendar.weeks.util.StatusBarUtil

/**
 * Shows the page at the "url" extra under the "title" extra.
 */
class SJWebActivity : WeekBaseActivity() {
    override fun setLayoutId(): Int = R.layout.week_activity_web

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this, true)
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<WebView>(R.id.web_view).apply {
            // With a WebViewClient set, links the page opens load in this view instead of leaving
            // the app.
            webViewClient = WebViewClient()
            loadUrl(intent.getStringExtra("url") ?: "")
        }
    }

    override fun initData() {
    }
}
