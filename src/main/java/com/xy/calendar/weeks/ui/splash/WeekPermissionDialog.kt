/*
 * Shows a full-screen dialog that explains one permission, chosen by code: "0" for device and "1"
 * for storage. show fills the text only after super.show, once onCreate has loaded the layout.
 * Each code has its own dismissed flag, set by dismiss, and once it is set show does nothing for
 * that instance. Any other code never shows. Back finishes the owner activity, and all keys are
 * consumed.
 */
package com.xy.calendar.weeks.ui.splash

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.TextView

import com.xy.calendar.weeks.R.id

class WeekPermissionDialog(context: Context,var code:String? = "0") :
    Dialog(context) {

    private fun initView() {
        // Codes other than "0" and "1" leave the layout's own text unchanged.
        if(code=="0"){
            findViewById<TextView>(id.tv_permission_name).text="设备权限"
            findViewById<TextView>(id.tv_permission_content).text="用于识别设备，进行设备安全保障等功能"
        }else if(code=="1"){
            findViewById<TextView>(id.tv_permission_name).text="存储权限"
            findViewById<TextView>(id.tv_permission_content).text="用于缓存图片，存储相关必要信息"
        }
    }
    /**
     * These flags are never reset, so a dismissed instance never shows again.
     */
    var isDismiss: Boolean = false
    var isDismiss1: Boolean = false
    override fun dismiss() {
        Log.e("Permissdialog","dismiss:${System.currentTimeMillis()} code = $code")
        if (code == "0") {
            isDismiss=true
        }else if (code == "1"){
            isDismiss1=true

        }
        super.dismiss()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131493044)
        // A half-transparent black fill dims the screen behind the content.
        window!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#80000000")))
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ownerActivity?.finish()
        }
        return true
    }

    override fun show() {
        Log.e("Permissdialog","show:${System.currentTimeMillis()} code = $code")
        if (code == "0") {
            if(isDismiss){

            }else{
                // super.show runs onCreate the first time, so the views exist only after this
                // call; initView before it would not find them.
                super.show()
                initView()
            }
        }else if (code == "1"){
            if(isDismiss1){

            }else{
                super.show()
                initView()
            }
        }

    }
}
