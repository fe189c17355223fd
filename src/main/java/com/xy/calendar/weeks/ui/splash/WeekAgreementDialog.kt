/*
 * Shows a consent dialog that asks the user to accept the privacy policy and user agreement before
 * going on. The companion's showAgreementDialog builds it for an activity, stores the callback and
 * sets the owner activity, then shows it. onCreate sets up the window and calls initView, which
 * fills the title, builds the message with two tappable links to web pages and wires the buttons.
 * Agree calls onAgree and then dismisses, while cancel only calls onDelay and leaves the dialog
 * open. Back finishes the owner activity, and every key press is consumed.
 */
package com.xy.calendar.weeks.ui.splash

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.umeng.umzid.R
import com.xy.calendar.weeks.R.id
import com.xy.calendar.weeks.ui.webview.SJWebHelper
import com.xy.calendar.weeks.util.SpanUtils

class WeekAgreementDialog : Dialog {
    constructor(context: Context) : super(context)
    constructor(context: Context, theme: Int) : super(context, theme)

    interface AgreementCallBack {
        fun onDelay()
        fun onAgree()
    }
    private fun initView() {
        findViewById<TextView>(id.tv_title).setText("欢迎使用"+context.getString(R.string.app_name))
        // A transparent highlight keeps tapped link text from showing a colored press background.
        findViewById<TextView>(id.tv_agreement).highlightColor = Color.TRANSPARENT
        SpanUtils.with(findViewById<TextView>(id.tv_agreement))
            .append("我们非常重视对个人信息的保护，在您使用我们产品前，请仔细阅读")
            .append("《隐私政策》").setForegroundColor(Color.parseColor("#48C9E6")).setClickSpan(object:ClickableSpan(){
                override fun onClick(v: View) {
                    Helper.showPrivacy(context!!)
                }
                // Setting the color and underline here makes the link look the same whatever the
                // default link style is.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#48C9E6") //设置文字颜色
                    ds.isUnderlineText = true //设置下划线
                }
            }).append("和").append("《用户服务协议》").setForegroundColor(Color.parseColor("#48C9E6")).setClickSpan(object:ClickableSpan(){
            override fun onClick(v: View) {
                Helper.showAgreement(context!!)
            }
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#48C9E6") //设置文字颜色
                ds.isUnderlineText = true //设置下划线
            }
        }).append("全部条款。点击\"同意\"视为您已同意上述协议的全部内容。").create()
        // mCallBack must be set before the user taps; a null callback throws here, and the dialog
        // stays open.
        findViewById<TextView>(id.tv_cancel).setOnClickListener {
            mCallBack!!.onDelay()
        }
        // The callback runs before dismiss, so it still sees the dialog showing.
        findViewById<TextView>(id.tv_agree).setOnClickListener {
            mCallBack!!.onAgree()
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(2131493043)
        // Outside taps do nothing and onKeyDown swallows back, so agree or closing the activity
        // are the only ways out.
        setCanceledOnTouchOutside(false)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Full width, with height fitted to the content.
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        initView()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // ownerActivity is null unless the caller set it; showAgreementDialog always sets it.
            ownerActivity?.finish()
        }
        return true
    }
    object Helper {
        fun showAgreement(context: Context) {
            SJWebHelper.showWeb1(context, "user_agreement", "用户协议", 1)
        }

        fun showPrivacy(context: Context) {
            SJWebHelper.showWeb1(context, "privacy_agreement", "隐私协议", 1)
        }
    }
    var mCallBack: AgreementCallBack? = null

    fun setCallBack(mCallBack: AgreementCallBack?) {
        this.mCallBack = mCallBack
    }

    companion object {
        /**
         * A null activity shows nothing, and the callback is never called.
         */
        fun showAgreementDialog(activity: Activity?, back: AgreementCallBack?) {
            var dialog: WeekAgreementDialog? = null
            if (activity != null) {
                dialog = WeekAgreementDialog(activity)
            }
            if (dialog != null) {
                dialog.setCallBack(back)
                // activity cannot be null here, because the dialog is only created when it is
                // non-null.
                dialog.ownerActivity = activity!!
                dialog.show()
            }
        }
    }
}
