/*
 * A date-picker dialog that opens on the given year, 1-based month and day, lets the user switch
 * the embedded WeekGregorianLunarCalendarView between solar and lunar display, and reports the
 * outcome through OnSelectButtonListener. onCreate inflates the layout and then initView binds the
 * views, seeds the picker and attaches one shared ClickListener design to all four buttons. The
 * inner ClickListener reads and changes the dialog's fields, so the tab styling and isShowSolar
 * stay in step. Both the "today" and "enter" buttons notify the listener first and then dismiss.
 */
package com.xy.calendar.weeks.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.xy.calendar.weeks.R
import com.xy.calendar.weeks.calcore.weiget.WeekGregorianLunarCalendarView
import java.util.Calendar

class WeekCalendarSelectDialog(private val activity: Activity, private var year: Int, private var month: Int, private var day: Int) : Dialog(activity, R.style.DialogTranslationTheme){

  private lateinit var tvSolar : TextView
  private lateinit var tvLunar : TextView
  private lateinit var calendarView : WeekGregorianLunarCalendarView
  private var isShowSolar = false
  private var calendarThemeColor = 0
  var listener : OnSelectButtonListener? = null

  interface OnSelectButtonListener{
    fun toDay()
    fun toDate(year: Int,month: Int,day: Int)
  }

  fun setOnSelectButtonListener(listener: OnSelectButtonListener?){
    this.listener =listener
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.week_dialog_calendar_select)
    setCanceledOnTouchOutside(true)
    this.setCancelable(true)
    // The window is non-null once setContentView has run in onCreate, so the !! assertions hold
    // here and centre the dialog over a transparent background.
    val lp = window!!.attributes
    lp.gravity = Gravity.CENTER
    window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    initView()
  }

  private fun initView(){
    tvSolar = findViewById(R.id.tv_solar)
    tvLunar = findViewById(R.id.tv_lunar)
    calendarView = findViewById(R.id.calendar_view)
    tvSolar.setOnClickListener(ClickListener())
    tvLunar.setOnClickListener(ClickListener())
    findViewById<View>(R.id.tv_today).setOnClickListener(ClickListener())
    findViewById<View>(R.id.tv_enter).setOnClickListener(ClickListener())

    val calendar = Calendar.getInstance()
    // Calendar months are 0-based, so a month argument of 3 is stored as index 2.
    calendar[year,month - 1] = day

    // The view's starting theme colour is saved so that switching back to solar mode can restore
    // it after lunar mode replaced it with otherThemeColor.
    calendarThemeColor = calendarView.themeColor
    val calendarNormalColor = calendarView.normalColor

    calendarView.setThemeColor(calendarThemeColor)
    calendarView.setNormalColor(calendarNormalColor)
    calendarView.setCalendar(calendar,true,false)
    // Picker changes are copied back into the fields, adding 1 to turn the 0-based month into a
    // 1-based month.
    calendarView.setOnDateChangedListener(object : WeekGregorianLunarCalendarView.OnDateChangedListener{
      override fun onDateChanged(data: WeekGregorianLunarCalendarView.CalendarData) {
        val calendar1 = data.calendar
        year = calendar1[Calendar.YEAR]
        month = calendar1[Calendar.MONTH] + 1
        day = calendar1[Calendar.DATE]
      }

    })

  }

  inner class ClickListener : View.OnClickListener{
    override fun onClick(v: View) {
      when(v.id){
        R.id.tv_lunar -> {
          // isShowSolar is true while the lunar tab is active, so tapping an already active tab
          // changes nothing.
          if (!isShowSolar){
            isShowSolar = true
            tvSolar.setTextColor(Color.parseColor("#999999"))
            tvSolar.setBackgroundResource(0)
            tvLunar.setTextColor(Color.parseColor("#FFFFFF"))
            tvLunar.setBackgroundResource(R.drawable.week_item_blue_btn)
            calendarView.setThemeColor(calendarView.otherThemeColor)
            calendarView.setSolarMode(false,true)
          }

        }
        R.id.tv_solar -> {
          if (isShowSolar){
            isShowSolar = false
            tvSolar.setTextColor(Color.parseColor("#FFFFFF"))
            tvSolar.setBackgroundResource(R.drawable.week_item_blue_btn)
            tvLunar.setTextColor(Color.parseColor("#999999"))
            tvLunar.setBackgroundResource(0)
            calendarView.setThemeColor(calendarThemeColor)
            calendarView.setSolarMode(true,true)
          }
        }
        R.id.tv_today -> {
          listener?.toDay()
          dismiss()
        }
        R.id.tv_enter -> {
          val calendarData = calendarView.getCalendarData()
          val calendar1 = calendarData.calendar
          // The date is read from the view at tap time and reported with a 1-based month. For
          // example, MONTH 11 is reported as 12.
          listener?.toDate(calendar1[Calendar.YEAR],calendar1[Calendar.MONTH] + 1,calendar1[Calendar.DAY_OF_MONTH])
          dismiss()
        }
      }
    }
  }
}
