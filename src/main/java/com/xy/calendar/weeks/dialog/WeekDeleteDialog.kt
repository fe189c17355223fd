/*
 * A confirmation dialog for deleting an account, with its title, button and content text chosen by
 * the constructor's step value. init fills the texts and wires the confirm and cancel buttons.
 * WeekBaseDialog receives the layout id, a width scale and no enter or exit animations.
 */
package com.xy.calendar.weeks.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.text.Html
import android.widget.TextView
import com.xy.calendar.weeks.R
import com.xy.calendar.weeks.util.RxUtils

class WeekDeleteDialog(context: Context, private val step: Int) : WeekBaseDialog(context) {

  var onClickListen: OnClickListen? = null

  interface OnClickListen {
    fun onClickAgree()
  }


  fun setSureListen(onClickListen: OnClickListen) {
    this.onClickListen = onClickListen
  }

  override fun init() {
    // Only step 1 gets the first wording, and any other value gets the second. Html.fromHtml shows
    // part of the content in red.
    if (step == 1) {
      findViewById<TextView>(R.id.tv_sure).text = "确定"
      findViewById<TextView>(R.id.tv_title).text = "确认注销"
      findViewById<TextView>(R.id.tv_content).text = Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息</font>，一旦删除将不可恢复，请确认是否注销")
    } else {
      findViewById<TextView>(R.id.tv_sure).text = "注销"
      findViewById<TextView>(R.id.tv_title).text = "注销提示"
      findViewById<TextView>(R.id.tv_content).text = Html.fromHtml("注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理")
    }

    RxUtils.doubleClick(findViewById<TextView>(R.id.tv_sure)) {
      // The listener is optional. If none is set, confirming only closes the dialog.
      onClickListen?.onClickAgree()
      dismiss()
    }
    RxUtils.doubleClick(findViewById<TextView>(R.id.tv_cancel)) {
      dismiss()
    }
  }

  override val contentViewId: Int = R.layout.week_dialog_delete_dialog

  override fun setWidthScale(): Float {
    // The dialog is given 0.8 as its width scale, with no enter or exit animation.
    return 0.8f
  }

  override fun setEnterAnim(): AnimatorSet? {
    return null
  }

  override fun setExitAnim(): AnimatorSet? {
    return null
  }
}
