/*
 * Feedback screen where the user picks a category, types a message and an 11-character phone
 * number, and sends them through SJFeedbackViewModel. The radio group listener keeps feedbackType
 * in step with the checked button and recolours the four buttons. The submit handler then reads
 * that field and the two text fields into a WeekFeedbackBean. Whatever string the view model's
 * liveData emits afterwards is shown as a toast and closes the activity. A separate contact
 * dialog, created once and reused, copies a fixed string to the clipboard.
 */
package com.xy.calendar.weeks.ui.mine

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.xy.calendar.weeks.R
import com.xy.calendar.weeks.bean.WeekFeedbackBean
import com.xy.calendar.weeks.ui.base.WeekBaseVMActivity
import com.xy.calendar.weeks.util.AppUtils
import com.xy.calendar.weeks.util.DeviceUtils
import com.xy.calendar.weeks.util.StatusBarUtil
import com.xy.calendar.weeks.util.StringUtils
import com.xy.calendar.weeks.util.ToastUtils
import com.xy.calendar.weeks.vm.SJFeedbackViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * The lifecycle hooks below are overrides of WeekBaseVMActivity, which holds the resulting view
 * model in mViewModel.
 */
class WeekFeedbackActivity : WeekBaseVMActivity<SJFeedbackViewModel>() {
    /*
     * 客服联系弹窗
     */
    private var mDialog: Dialog? = null

    /*
     * 反馈类型   1-建议 2-投诉 3-故障 99-其他
     */
    var feedbackType: Int = 1

    /**
     * Obtained through Koin's getViewModel, so the instance comes from the Koin module
     * definitions, not from a constructor call here.
     */
    override fun initVM(): SJFeedbackViewModel {
        return getViewModel()
    }

    override fun setLayoutId(): Int {
        return R.layout.week_activity_feedback
    }

    /**
     * Apart from the status bar and title setup, this only registers listeners, so nothing is sent
     * until the user taps submit.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this, true)
        findViewById<TextView>(R.id.tv_title).text = "意见反馈"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        // 监听输入框
        findViewById<EditText>(R.id.et_idea).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Reads the field itself rather than s. Once it holds 200 or more characters, every
            // further change shows the toast again, including a deletion that still leaves 200 or
            // more.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (findViewById<EditText>(R.id.et_idea).text.length >= 200) {
                    ToastUtils.showShort("已达到最大输入限制")
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        // 选择问题类型
        findViewById<RadioGroup>(R.id.rg_feedback).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                // Each branch sets the numeric code and paints only the checked button with
                // common_assist1, and the other three with common_assist2. A fifth button would
                // need its id added to every branch.
                R.id.rb_jy -> {
                    feedbackType = 1
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(
                        resources.getColor(
                            R.color.common_assist1
                        )
                    )
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(
                        resources.getColor(
                            R.color.common_assist2
                        )
                    )
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(
                        resources.getColor(
                            R.color.common_assist2
                        )
                    )
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(
                        resources.getColor(
                            R.color.common_assist2
                        )
                    )
                }

                R.id.rb_ts -> {
                    feedbackType = 2
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(
                        resources.getColor(
                            R.color.common_assist2
                        )
                    )
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(
                        resources.getColor(
                            R.color.common_assist1
                        )
                    )
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(
                        resources.getColor(
                            R.color.common_assist2
                        )
                    )
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(
                        resources.getColor(
                            R.color.common_assist2
                        )
                    )
                }

                R.id.rb_gz -> {
                    feedbackType = 3
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(
                        resources.getColor(
                            R.color.common_assist2
                        )
                    )
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(
                        resources.getColor(
                            R.color.common_assist2
                        )
                    )
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(
                        resources.getColor(
                            R.color.common_assist1
                        )
                    )
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(
                        resources.getColor(
                            R.color.common_assist2
                        )
                    )
                }

                R.id.rb_qt -> {
                    // The "other" category uses 99 rather than 4, matching the code list in the
                    // feedbackType field comment.
                    feedbackType = 99
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(
                        resources.getColor(
                            R.color.common_assist2
                        )
                    )
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(
                        resources.getColor(
                            R.color.common_assist2
                        )
                    )
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(
                        resources.getColor(
                            R.color.common_assist2
                        )
                    )
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(
                        resources.getColor(
                            R.color.common_assist1
                        )
                    )
                }

                else -> {}
            }
        }
        // 提交
        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            // Length is taken before trimming, so exactly 11 characters must be in the field:
            // "13800000000" passes, while the 10-character "1380000000" stops here.
            if (findViewById<EditText>(R.id.et_phone).text.toString().length != 11) {
                ToastUtils.showShort("请输入正确的手机号码")
                return@setOnClickListener
            }
            // Message and phone are trimmed of leading and trailing characters up to and including
            // the space character before the emptiness checks. A message made only of spaces or
            // line breaks is therefore rejected.
            if (StringUtils.isEmpty(findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' })
                || StringUtils.isEmpty(findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' })
                || findViewById<EditText>(R.id.et_phone).text.toString().length != 11
            ) {
                ToastUtils.showShort("反馈内容或者联系人不能为空")
                return@setOnClickListener
            }
            // The bean carries the trimmed values plus app version and device id read at the
            // moment of submitting.
            val bean = WeekFeedbackBean().apply {
                appSource = "zzrl"
                appVersion = AppUtils.getAppVersionName()
                deviceId = DeviceUtils.getUniqueDeviceId()
                content =
                    findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }
                contactInformation =
                    findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
                // Qualified with the activity label because inside apply the bean's own
                // feedbackType property would otherwise shadow the activity field.
                feedbackType = this@WeekFeedbackActivity.feedbackType
            }
            // No result is returned here. The reply arrives later through liveData, which
            // startObserve handles.
            mViewModel.getFeedback(bean)
        }
        // 联系客服
        findViewById<TextView>(R.id.tv_lxkf).setOnClickListener {
            showContact()
        }
    }

    private fun showContact() {
        // Built lazily and kept in mDialog, so repeated taps reuse one Dialog instance.
        if (mDialog == null) {
            mDialog = Dialog(this, R.style.XWDialogStyle)
        }
        // The content view is set again on every call, so the listeners below are attached to
        // newly inflated views each time. The dialog's findViewById calls need this step to come
        // first.
        mDialog!!.setContentView(R.layout.week_dialog_contact_sj)
        mDialog!!.findViewById<View>(R.id.iv_close).setOnClickListener { mDialog!!.dismiss() }
        mDialog!!.findViewById<View>(R.id.tv_cancel).setOnClickListener { mDialog!!.dismiss() }
        mDialog!!.findViewById<View>(R.id.tv_fz).setOnClickListener {
            val clipboard =
                this.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // "Label" is only the clip's description. The text actually copied is the second
            // argument.
            val clipData = ClipData.newPlainText("Label", "123456789")
            clipboard.setPrimaryClip(clipData)
            Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
        }
        // Besides the close and cancel buttons, a tap outside the dialog also dismisses it.
        mDialog!!.setCanceledOnTouchOutside(true)
        mDialog!!.show()
    }

    /**
     * Nothing is loaded up front, because all submitted data comes from user input.
     */
    override fun initData() {
    }

    override fun startObserve() {
        // Every emitted string, whatever it says, is toasted and then finishes the activity. The
        // user therefore sees the view model's text and returns to the previous screen.
        mViewModel.liveData.observe(this, { str ->
            ToastUtils.showShort(str)
            finish()
        })

    }
}
