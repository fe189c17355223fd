/*
 * Shows a tip dialog at 80% width with no enter or exit animation; the confirm button notifies the
 * registered listener and closes, while the other button only closes.
 */
package com.xy.calendar.weeks.dialog

import android.content.Context
import android.widget.TextView

import com.xy.calendar.weeks.R

class PermissionsTipDialog(context: Context) : WeekBaseDialog(context) {
    var listener: OnSelectQuitListener? = null
    override val contentViewId: Int = 2131492999
    var mContext: Context? = null

    init {
        this.mContext = context
    }

    interface OnSelectQuitListener {
        fun sure()
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun init() {
        findViewById<TextView>(R.id.bt_setting).setOnClickListener {
            // Null-safe call: with no listener set, confirming still dismisses.
            listener?.sure()
            dismiss()

        }
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
          dismiss()

        }


    }
    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }
    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }
}
