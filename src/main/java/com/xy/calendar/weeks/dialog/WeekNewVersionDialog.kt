package com.xy.calendar.weeks.dialog

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.xy.calendar.weeks.R

/**
 * Offers a newer version: its number and notes, and an update button that opens downloadUrl. When
 * mustUpdate is set there is no way to close it.
 */
class WeekNewVersionDialog(
    private val activity: Activity,
    private val versionId: String,
    private val versionBody: String,
    private val downloadUrl: String,
    private val mustUpdate: Boolean
) : WeekBaseDialog(activity) {

    override val contentViewId: Int = R.layout.week_dialog_new_version

    override fun init() {
        setCancelable(!mustUpdate)
        setCanceledOnTouchOutside(!mustUpdate)
        findViewById<TextView>(R.id.tv_version).text = "V $versionId"
        findViewById<TextView>(R.id.tv_content).text = versionBody
        findViewById<TextView>(R.id.tv_cancel).apply {
            visibility = if (mustUpdate) View.GONE else View.VISIBLE
            setOnClickListener { dismiss() }
        }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
        }
    }

    override fun setWidthScale() = 0.8f

    override fun setEnterAnim(): Nothing? = null

    override fun setExitAnim(): Nothing? = null
}
