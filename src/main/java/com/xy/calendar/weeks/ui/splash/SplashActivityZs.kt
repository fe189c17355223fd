/*
 * Runs the splash screen. Agreement URLs are fetched in the background. Meanwhile the screen
 * either proceeds at once, if agreement was stored before, or waits for the agreement dialog.
 * Proceeding posts mGoMainTask on a main-thread handler, which after four seconds opens
 * MainActivity with the launch intent's index and finishes this screen.
 */
package com.xy.calendar.weeks.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import com.xy.calendar.weeks.R
import com.xy.calendar.weeks.api.NEW_URL
import com.xy.calendar.weeks.api.WeekRetrofitClient
import com.xy.calendar.weeks.app.WeekMyApplication
import com.xy.calendar.weeks.ui.MainActivity
import com.xy.calendar.weeks.ui.base.WeekBaseActivity
import com.xy.calendar.weeks.util.MmkvTUtil
import com.xy.calendar.weeks.util.SPUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivityZs : WeekBaseActivity() {
    var index: Int = 0
    val mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Reads index when it runs, so it uses the value next() stored rather than the one at
     * construction.
     */
    val mGoMainTask: Runnable = Runnable { toHome(index) }
    var isGetLASwitch: Boolean? = false

    var isLoaSplash: Boolean? = false

    override fun setLayoutId(): Int {
        return R.layout.weeks_zs_activity_splash
    }

    private fun getAgreementList() {
        // 在IO线程执行
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val service = WeekRetrofitClient(NEW_URL).service

                val result = service.getAgreementConfig()

                if (result.code == 200 && result.data != null) {
                    // 使用 for 循环遍历列表
                    for (item in result.data!!) {
                        // Types 1, 2, 7 and 8 each store their URL under their own key, and other
                        // types are skipped. A later item of the same type overwrites an earlier
                        // one.
                        if (item?.protocolType != null && item.protocolType == 1) {
                            //隐私协议
                            MmkvTUtil.set("privacy_agreement", item.protocolUrl)
                        }
                        if (item?.protocolType != null && item.protocolType == 2) {
                            MmkvTUtil.set("user_agreement", item.protocolUrl)
                        }
                        if (item?.protocolType != null && item.protocolType == 7) {
                            MmkvTUtil.set("sdk_list_agreement", item.protocolUrl)
                        }
                        if (item?.protocolType != null && item.protocolType == 8) {
                            MmkvTUtil.set("detailed_list_agreement", item.protocolUrl)
                        }
                    }
                }
            } catch (e: Exception) {
                // 忽略异常
            }
        }
    }



    override fun initView(savedInstanceState: Bundle?) {
        getAgreementList()
        // The flag is kept in the app_config store and is set true by onAgree below.
        if (SPUtils.getInstance("app_config")
                .getBoolean("agreement_status", false)
        ) {
            next()
        } else {
            WeekAgreementDialog.showAgreementDialog(
                this@SplashActivityZs,
                object : WeekAgreementDialog.AgreementCallBack {
                    override fun onAgree() {
                        SPUtils.getInstance("app_config").put("agreement_status", true)
                        val app = WeekMyApplication.CONTEXT as WeekMyApplication
                        // On this path analytics start only after consent; when agreement was
                        // already stored, this screen does not call initAnalytics.
                        app.initAnalytics()
                        next()
                    }

                    override fun onDelay() {
                        // Declining closes the splash without reaching the main screen.
                        finish()
                    }
                })
        }
    }


    fun next() {

        index = intent.getIntExtra("index", 0)

        // Waits 4000 ms before toHome; onDestroy removes the pending post so it cannot run after
        // the activity is gone.
        mHandler.postDelayed(mGoMainTask, (4 * 1000).toLong())

    }

    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes the back key, so the wait cannot be cut short.
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun initData() {

    }

    fun toHome(index: Int) {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("tag", "splash")
        intent.putExtra("index", index)
        intent.putExtra("fromTag", 1)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }
}
