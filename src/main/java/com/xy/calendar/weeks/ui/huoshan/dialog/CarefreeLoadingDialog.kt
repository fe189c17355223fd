/*
 * Shows a centered, wrap-content loading dialog that neither the back key nor a touch outside can
 * close. Only the code that showed it can dismiss it.
 */
package com.xy.calendar.weeks.ui.huoshan.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup

import com.xy.calendar.weeks.R

/**
 * A null context throws at the !! before the Dialog is built.
 */
class CarefreeLoadingDialog public constructor(context: Context?) : Dialog(context!!, R.style.DeviceNullDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_carefree_loading)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val lp = window!!.attributes
        lp.gravity = Gravity.CENTER
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        initView()
    }
    private fun initView(){

    }
}
