/*
 * A dialog that asks the user to withdraw consent to the privacy policy and user agreement. It
 * builds a long notice with SpanUtils, inserting the app_name string resource in three places. The
 * confirm button calls onClickSure and then dismisses, and cancel only dismisses. WeekBaseDialog
 * receives the layout id and a width scale.
 */
package com.xy.calendar.weeks.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import com.xy.calendar.weeks.R
import com.xy.calendar.weeks.util.SpanUtils
import com.xy.calendar.weeks.util.RxUtils

class WeekDeleteUserDialog(context: Context) : WeekBaseDialog(context) {

  var onClickListen: OnClickListen? = null

  interface OnClickListen {
    fun onClickSure()
  }


  fun setSureListen(onClickListen: OnClickListen) {
    this.onClickListen = onClickListen
  }

  override fun init() {
    // The listener is called before dismiss. When onClickListen is null, the confirm button only
    // closes the dialog.
    RxUtils.doubleClick(findViewById<TextView>(R.id.tv_sure)) {
      onClickListen?.onClickSure()
      dismiss()
    }
    RxUtils.doubleClick(findViewById<TextView>(R.id.tv_cancel)) {
     dismiss()
    }
    // create() applies the assembled text to tv_content, and each app_name insertion reads the
    // resource from the dialog's context.
    SpanUtils.with(findViewById<TextView>(R.id.tv_content))
            .append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
            .append(context.getString(com.umeng.umzid.R.string.app_name))
            .append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
            .append(context.getString(com.umeng.umzid.R.string.app_name))
            .append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
            .append(context.getString(com.umeng.umzid.R.string.app_name))
            .append("的服务。确定撤销?")
            .create()
  }

  override val contentViewId: Int = R.layout.week_dialog_delete_user

  override fun setWidthScale(): Float {
    return 0.8f
  }

  override fun setEnterAnim(): AnimatorSet? {
    return null
  }

  override fun setExitAnim(): AnimatorSet? {
    return null
  }
}
