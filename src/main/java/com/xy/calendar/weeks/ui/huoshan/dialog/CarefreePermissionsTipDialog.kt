/*
 * Shows a permissions tip with two buttons. bt_setting calls the optional listener's sure() and
 * then dismisses the dialog, and tv_cancle only dismisses it. With no listener set, bt_setting
 * just dismisses.
 */
package com.xy.calendar.weeks.ui.huoshan.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import com.xy.calendar.weeks.R
import com.xy.calendar.weeks.dialog.WeekBaseDialog

class CarefreePermissionsTipDialog constructor(context: Context) : WeekBaseDialog(context){

    /**
     * The layout that init searches for bt_setting and tv_cancle.
     */
    protected override val contentViewId: Int = R.layout.dialog_carefree_permissions_tip

    var mContext: Context? = context

    protected override fun init() {
        findViewById<TextView>(R.id.bt_setting).setOnClickListener(View.OnClickListener {
            // sure() runs before dismiss(), so the callback still sees the dialog as showing.
            listener?.sure()
            dismiss()
        })
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener(View.OnClickListener { dismiss() })
    }
    interface OnSelectQuitListener{
        fun sure()
    }
    var listener: OnSelectQuitListener? = null
    /**
     * Replaces any earlier listener; passing null leaves both buttons only dismissing.
     */
    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }
    protected override fun setEnterAnim(): Nothing? {
        return null

    }

    protected override fun setExitAnim(): Nothing? {
        return null

    }

    protected override fun setWidthScale()= 0.8f

}
