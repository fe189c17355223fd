/*
 * Failure notice dialog with a single wired action: bt_cancle dismisses it.
 */
package com.xy.calendar.weeks.ui.huoshan.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView

import com.xy.calendar.weeks.R
import com.xy.calendar.weeks.dialog.WeekBaseDialog

class CarefreeRXMHFailDialog constructor(context: Context) : WeekBaseDialog(context){

    protected override val contentViewId: Int = R.layout.dialog_carefree_rxmh_fail

    var mContext: Context? = context

    @SuppressLint("SetTextI18n")
    protected override fun init() {


        // No other view in this layout gets a listener here.
        findViewById<TextView>(R.id.bt_cancle).setOnClickListener(View.OnClickListener { dismiss() })

    }


    protected override fun setEnterAnim(): Nothing? {
        return null

    }

    protected override fun setExitAnim(): Nothing? {
        return null

    }

    protected override fun setWidthScale()= 0.8f

}
