/*
 * Confirmation dialog whose sure button finishes the Activity that created it and then dismisses
 * itself.
 */
package com.xy.calendar.weeks.ui.huoshan.dialog

import android.app.Activity
import android.widget.TextView

import com.xy.calendar.weeks.R
import com.xy.calendar.weeks.dialog.WeekBaseDialog

class SuccessfullySavedDialog(context:Activity):WeekBaseDialog(context){
    /**
     * Stored as Activity rather than Context so that finish() can be called on it.
     */
    private var mContext: Activity = context

    override val contentViewId: Int = R.layout.dialog_successfully_saved

    override fun init() {
        findViewById<TextView>(R.id.tv_successfully_saved_sure).setOnClickListener {
            // The host Activity is finished first, then this dialog is dismissed.
            mContext.finish()
            dismiss()
        }
    }

    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    override fun setWidthScale() = 0.8f

}
