/*
 * Builds the settings screen: each row's click goes through RxUtils.doubleClick and clickAction,
 * then opens a page, shows an agreement in a web page, flips the stored push switch, runs an
 * update check or starts an account-removal flow. The update check runs as a coroutine on the main
 * dispatcher, kept in updateJob and cancelled in onDestroy. Both removal flows end the same way,
 * by posting mGoExitTask on mExitHandler 3000 ms after the user confirms. Each dialog is built on
 * first use and reused, but its listener is set again on every click.
 */
package com.xy.calendar.weeks.ui.mine

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent
import com.xy.calendar.weeks.R
import com.xy.calendar.weeks.api.NEW_URL
import com.xy.calendar.weeks.api.WeekRetrofitClient
import com.xy.calendar.weeks.bean.WeekUpdateInfoBean
import com.xy.calendar.weeks.bean.WeekUpdateRequest
import com.xy.calendar.weeks.dialog.WeekDeleteDialog
import com.xy.calendar.weeks.dialog.WeekDeleteUserDialog
import com.xy.calendar.weeks.dialog.WeekNewVersionDialog
import com.xy.calendar.weeks.ui.base.WeekBaseActivity
import com.xy.calendar.weeks.ui.webview.SJWebHelper
import com.xy.calendar.weeks.util.ActivityUtil
import com.xy.calendar.weeks.util.AppSizeUtils
import com.xy.calendar.weeks.util.AppUtils
import com.xy.calendar.weeks.util.ChannelUtil
import com.xy.calendar.weeks.util.MmkvTUtil
import com.xy.calendar.weeks.util.RxUtils
import com.xy.calendar.weeks.util.SPUtils
import com.xy.calendar.weeks.util.StatusBarUtil
import com.xy.calendar.weeks.util.ToastUtils
import common.ext.clickAction
import kotlinx.android.synthetic.main.week_activity_protect.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity

class WeekProtectActivity : WeekBaseActivity() {
    /**
     * First confirmation dialog of the rl_delete flow, built with mode 0 on first click and kept
     * for later clicks.
     */
    var unRegistAccountDialog: WeekDeleteDialog? = null
    /**
     * Second confirmation dialog of the same flow, built with mode 1 by showUnRegistAccoutTwo.
     */
    var unRegistAccountDialogTwo: WeekDeleteDialog? = null
    val mHandler = Handler(Looper.getMainLooper())

    /**
     * Cancelling updateJob makes the suspended request throw CancellationException, which the
     * catch block rethrows. Pending posts on mExitHandler are not removed here, so an exit already
     * scheduled still runs.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        updateJob?.cancel()
    }

    override fun initData() {
        iv_pro_back.setOnClickListener {
            finish()
        }
    }

    /**
     * Holds only the most recently launched update check, and that is the one onDestroy cancels.
     */
    var updateJob: Job? = null
    var deleteUserDialog: WeekDeleteUserDialog? = null

    /**
     * Sets up the status bar and version label, then attaches one click handler per row, all on
     * the main thread.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_pro_top)
        StatusBarUtil.darkMode(this, true)

        // Shows the installed version name with a "V " prefix, e.g. "V 1.2.0".
        tv_version.text = "V " + AppUtils.getAppVersionName()

        RxUtils.doubleClick(rl_about, object : RxUtils.OnEvent {
            override fun onEventClick() {
                clickAction(this@WeekProtectActivity){
                    MobclickAgent.onEvent(this@WeekProtectActivity, "gywm")
                    startActivity<WeekAboutUsActivity>()
                }
            }
        })

        // The switch starts from the stored "person_push" flag. Each click flips the view first
        // and then stores the new value, so the stored flag matches the switch after every click.
        iv_check.isSelected = MmkvTUtil.getBooleanNew("person_push")
        RxUtils.doubleClick(iv_check){
            clickAction(this@WeekProtectActivity){
                iv_check.isSelected = !iv_check.isSelected
                MmkvTUtil.set("person_push", iv_check.isSelected)
            }
        }

        RxUtils.doubleClick(rl_ys, object : RxUtils.OnEvent {
            override fun onEventClick() {
                clickAction(this@WeekProtectActivity){
                    MobclickAgent.onEvent(this@WeekProtectActivity, "ysxy")
                    SJWebHelper.showWeb1(this@WeekProtectActivity, "privacy_agreement", "隐私协议")
                }
            }
        })
        RxUtils.doubleClick(rl_invite1, object : RxUtils.OnEvent {
            override fun onEventClick() {
                clickAction(this@WeekProtectActivity){
                    MobclickAgent.onEvent(this@WeekProtectActivity, "xhys")
                    SJWebHelper.showWeb1(this@WeekProtectActivity, "user_agreement", "用户协议")
                }
            }
        })
        RxUtils.doubleClick(rl_feedback, object : RxUtils.OnEvent {
            override fun onEventClick() {
                clickAction(this@WeekProtectActivity){
                    MobclickAgent.onEvent(this@WeekProtectActivity, "yjfk")
                    startActivity<WeekFeedbackActivity>()
                }
            }
        })

        RxUtils.doubleClick(rl_update, object : RxUtils.OnEvent {
            override fun onEventClick() {
                clickAction(this@WeekProtectActivity) {
                    MobclickAgent.onEvent(this@WeekProtectActivity, "jcgx")
                    // Request that names the app source, the install channel and the config key
                    // whose value holds the version info.
                    val requestBean = WeekUpdateRequest().apply {
                        appSource = "zzrl"
                        channelName = ChannelUtil.getChannel(this@WeekProtectActivity)
                        configKey = "version_message_info"
                    }//版本更新

                    // The job is kept in updateJob. Every failure path below shows the same "already
                    // latest version" toast, so the user never sees a separate error message.
                    updateJob = CoroutineScope(Dispatchers.Main).launch {
                        try {
                            val result = WeekRetrofitClient(NEW_URL).service.getUpdate(requestBean)

                            val data = result.data
                            // A dialog appears only when all of these hold: code is 200, data is
                            // non-null, configValue is non-empty, status is 1, versionId is
                            // non-null and isUpdata returns true. Any other case shows the toast,
                            // except a null versionId, where let is skipped and nothing is shown.
                            if (result.code == 200 && data != null) {
                                if (!data.configValue.isNullOrEmpty()) {
                                    // configValue is itself a JSON string that Gson parses into
                                    // the version bean. Malformed JSON throws, and the catch block
                                    // below shows the toast.
                                    val bean = Gson().fromJson(data.configValue, WeekUpdateInfoBean::class.java)
                                    if (data.status == 1) {
                                        bean?.versionId?.let { version ->
                                            val apkversion = AppUtils.getAppVersionName()
                                            // Compares the installed version name with the
                                            // server's versionId. A true result shows the dialog,
                                            // a false result shows the toast.
                                            if (AppSizeUtils.isUpdata(apkversion, version)) {
                                                // The !! on versionBody, downloadUrl and mustUpdate
                                                // throw if the server leaves any of them out. That
                                                // exception is caught below, so the user sees the
                                                // toast and no dialog.
                                                versionDialog = WeekNewVersionDialog(
                                                    this@WeekProtectActivity,
                                                    bean.versionId!!, bean.versionBody!!, bean.downloadUrl!!, bean.mustUpdate!!
                                                ).apply {
                                                    show()
                                                }
                                            } else {
                                                ToastUtils.showShort("您已是最新版本")
                                            }
                                        }
                                    } else {
                                        ToastUtils.showShort("您已是最新版本")
                                    }
                                } else {
                                    ToastUtils.showShort("您已是最新版本")
                                }
                            } else {
                                ToastUtils.showShort("您已是最新版本")
                            }
                        } catch (e: Exception) {
                            // Cancelled in onDestroy: the page is gone, so nothing is shown.
                            if (e is CancellationException) throw e
                            ToastUtils.showShort("您已是最新版本")
                        }
                    }
                }
            }
        })
        RxUtils.doubleClick(rl_delete, object : RxUtils.OnEvent {
            override fun onEventClick() {
                clickAction(this@WeekProtectActivity){
                    // The listener is set again on every click, which replaces the earlier one, so
                    // one listener stays attached.
                    if(unRegistAccountDialog == null){
                        unRegistAccountDialog = WeekDeleteDialog(this@WeekProtectActivity, 0)
                    }
                    unRegistAccountDialog?.setSureListen(object : WeekDeleteDialog.OnClickListen{
                        override fun onClickAgree() {  //  第一个弹窗的确定
                            // Confirming the first dialog leads to the second one, so removal
                            // takes two confirmations.
                            showUnRegistAccoutTwo()
                        }
                    })
                    unRegistAccountDialog?.show()
                }
            }
        })

        RxUtils.doubleClick(rl_sdk, object : RxUtils.OnEvent {
            override fun onEventClick() {
                clickAction(this@WeekProtectActivity){
                    SJWebHelper.showWeb1(this@WeekProtectActivity, "sdk_list_agreement", "第三方SDK列表")
                }
            }
        })

        RxUtils.doubleClick(rl_detailed, object : RxUtils.OnEvent {
            override fun onEventClick() {
                clickAction(this@WeekProtectActivity){
                    SJWebHelper.showWeb1(this@WeekProtectActivity, "detailed_list_agreement", "收集个人信息明示清单")
                }
            }
        })

        // Single-step flow: one confirmation shows a toast and schedules the same exit task as the
        // two-step flow.
        RxUtils.doubleClick(rl_delete_user, object : RxUtils.OnEvent {
            override fun onEventClick() {
                clickAction(this@WeekProtectActivity){
                    // Built on first click and kept, like the other dialogs.
                    if(deleteUserDialog == null){
                        deleteUserDialog = WeekDeleteUserDialog(this@WeekProtectActivity)
                    }
                    deleteUserDialog?.setSureListen(object : WeekDeleteUserDialog.OnClickListen {
                        override fun onClickSure() {
                            Toast.makeText(this@WeekProtectActivity, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                            // The 3000 ms delay matches the 3 s named in the toast, so the toast
                            // shows before every page closes.
                            mExitHandler.postDelayed(mGoExitTask, 3000)
                        }
                    })
                    deleteUserDialog?.show()
                }
            }
        })

    }

    /**
     * A separate handler from mHandler, so onDestroy's cleanup does not touch the scheduled exit.
     */
    var mExitHandler: Handler = Handler(Looper.getMainLooper());

    // 清除本地状态并关闭所有页面
    val mGoExitTask = Runnable {
        // Removes every pending post on this handler. If confirm was tapped twice, two copies were
        // queued, and the first to run drops the second, so the cleanup happens once.
        mExitHandler.removeCallbacksAndMessages(null);
        // Clears the stored city value and marks the agreement as not accepted, then closes every
        // activity tracked by ActivityUtil.
        MmkvTUtil.set("city_manager", "")
        SPUtils.getInstance("app_config").put("agreement_status", false)
        ActivityUtil.INSTANCE.popAllActivity()
    }

    var versionDialog: WeekNewVersionDialog? = null

    //撤销用户（注销）
    fun showUnRegistAccoutTwo(){
        // Built once with mode 1. Each call sets a fresh confirm listener, then shows the dialog.
        if(unRegistAccountDialogTwo == null){
            unRegistAccountDialogTwo = WeekDeleteDialog(this@WeekProtectActivity, 1)
        }
        unRegistAccountDialogTwo?.setSureListen(object : WeekDeleteDialog.OnClickListen{
            override fun onClickAgree() {
                Toast.makeText(this@WeekProtectActivity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                // Same 3000 ms exit path as the rl_delete_user flow.
                mExitHandler.postDelayed(mGoExitTask, 3000)
            }
        })
        unRegistAccountDialogTwo?.show()

    }

    /**
     * The synthetic view fields used above, such as rl_update and iv_check, come from this layout.
     */
    override fun setLayoutId(): Int {
        return R.layout.week_activity_protect
    }

}
