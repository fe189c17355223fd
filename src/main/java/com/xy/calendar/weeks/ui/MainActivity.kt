/*
 * A bottom-bar host screen that swaps four tab fragments inside the fl_main container. initView
 * creates the first tab's fragment and places it through setDefaultFragment, then wires one click
 * listener per tab. Every listener follows the same order: hide all created fragments, reset the
 * bar, add the tab's fragment on first use or show the kept one, style its own tab, then commit.
 * The four nullable fragment fields and the isSelected flags of ll_one to ll_four are the shared
 * state that records what exists and which tab is active. Back presses finish the screen only when
 * two come within 2000 ms.
 */
package com.xy.calendar.weeks.ui

import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentTransaction

import com.xy.calendar.weeks.R
import com.xy.calendar.weeks.ui.account.SDAccountFragment
import com.xy.calendar.weeks.ui.base.WeekBaseActivity
import com.xy.calendar.weeks.ui.home.WeekCalendarFragment
import com.xy.calendar.weeks.ui.huoshan.page.CarefreeFunctionalDisplayFragment
import com.xy.calendar.weeks.ui.phonecool.KSDPhoneCoolingFragment
import com.xy.calendar.weeks.util.ToastUtils

import androidx.appcompat.app.AlertDialog

class MainActivity : WeekBaseActivity() {

    var builder: AlertDialog.Builder? = null
        get() = null
    private var carefreeFunctionalDisplayFragment: CarefreeFunctionalDisplayFragment? = null
    private var phoneCoolingFragment: KSDPhoneCoolingFragment? = null
    private var sdAccountFragment: SDAccountFragment? = null
    private var weekCalendarFragment: WeekCalendarFragment? = null
    /**
     * Time in ms of the last back press that showed the hint, so the first press always gets the
     * hint (for example curr 10000 minus 0 is more than 2000).
     */
    private var firstTime: Long = 0
    private val handler = Handler()

    override fun setLayoutId(): Int {
        return 2131493030
    }

    override fun initData() {

    }


    /**
     * 隐藏Fragment
     */
    private fun hideFragment(transaction: FragmentTransaction) {
        // Only fragments already created are hidden, since a null field means that tab was never
        // opened and has nothing in the container; the tab being selected is hidden too, but its
        // later show in the same transaction runs after this and leaves it visible.
        if (carefreeFunctionalDisplayFragment != null) {
            transaction.hide(carefreeFunctionalDisplayFragment!!)
        }

        if (phoneCoolingFragment != null) {
            transaction.hide(phoneCoolingFragment!!)
        }
        if (sdAccountFragment != null) {
            transaction.hide(sdAccountFragment!!)
        }
        if (weekCalendarFragment != null) {
            transaction.hide(weekCalendarFragment!!)
        }
    }

    /**
     *  设置默认
     */
    private fun setDefaultFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        // The fragment must be assigned before this call (initView does so), otherwise the !!
        // throws.
        // Replace drops the tab fragments that a recreated activity gets back, so none lies under it.
        transaction.replace(R.id.fl_main, carefreeFunctionalDisplayFragment!!)
        transaction.commit()

        // 首页
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(2131099697))
        // Marking ll_one selected makes a tap on the first tab return early until another tab is
        // chosen; the colour and image ids match those the ll_one listener sets.
        findViewById<ImageView>(R.id.iv_one).setImageResource(2131558437)
        findViewById<LinearLayout>(R.id.ll_one).isSelected = true
    }

    /**
     *  更新默认
     */
    private fun updateDefault() {
        // Resets all four tabs to the unselected look; each listener calls this before styling its
        // own tab, so calling it afterwards would wipe that styling.
        findViewById<LinearLayout>(R.id.ll_one).isSelected = false
        findViewById<LinearLayout>(R.id.ll_two).isSelected = false
        findViewById<LinearLayout>(R.id.ll_three).isSelected = false
        findViewById<LinearLayout>(R.id.ll_four).isSelected = false

        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(2131099723))
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(2131099723))
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(2131099723))
        findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(2131099723))

        findViewById<ImageView>(R.id.iv_one).setImageResource(2131558436)
        findViewById<ImageView>(R.id.iv_two).setImageResource(2131558505)
        findViewById<ImageView>(R.id.iv_three).setImageResource(2131558424)
        findViewById<ImageView>(R.id.iv_four).setImageResource(2131558435)
    }

    /**
     * Runs the default-tab setup before any listener exists, so the bar starts with the first tab
     * shown and selected.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // 首页
        if (carefreeFunctionalDisplayFragment == null) {
            carefreeFunctionalDisplayFragment = CarefreeFunctionalDisplayFragment()
        }
        setDefaultFragment()

        // 底部点击
        findViewById<LinearLayout>(R.id.ll_one).setOnClickListener {
            // isSelected is the only record of the active tab; a repeat tap returns here and skips
            // an empty hide and show plus the restyling.
            if (findViewById<LinearLayout>(R.id.ll_one).isSelected) {
                return@setOnClickListener
            }
            val transaction = supportFragmentManager.beginTransaction()
            hideFragment(transaction)
            //调用更新导航栏方法
            updateDefault()
            // The field is null on the first visit or if the fragment was never made, so it is
            // created and added; afterwards the same instance is only shown, which keeps its state
            // while hidden.
            if (carefreeFunctionalDisplayFragment == null) {
                carefreeFunctionalDisplayFragment = CarefreeFunctionalDisplayFragment()
                transaction.add(R.id.fl_main, carefreeFunctionalDisplayFragment!!)
            } else {
                transaction.show(carefreeFunctionalDisplayFragment!!)
            }
            findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(2131099697))
            findViewById<ImageView>(R.id.iv_one).setImageResource(2131558437)
            findViewById<LinearLayout>(R.id.ll_one).isSelected = true
            // commit schedules the transaction, while the bar changes above take effect at once.
            transaction.commit()
        }
        findViewById<LinearLayout>(R.id.ll_two).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.ll_two).isSelected) {
                return@setOnClickListener
            }
            val transaction = supportFragmentManager.beginTransaction()
            hideFragment(transaction)
            //调用更新导航栏方法
            updateDefault()
            // Same lazy rule as the first tab: add once, then only show the kept fragment.
            if (phoneCoolingFragment == null) {
                phoneCoolingFragment = KSDPhoneCoolingFragment()
                transaction.add(R.id.fl_main, phoneCoolingFragment!!)
            } else {
                transaction.show(phoneCoolingFragment!!)
            }
            findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(2131099697))
            findViewById<ImageView>(R.id.iv_two).setImageResource(2131558506)
            findViewById<LinearLayout>(R.id.ll_two).isSelected = true
            transaction.commit()
        }
        findViewById<LinearLayout>(R.id.ll_three).setOnClickListener {

            if (findViewById<LinearLayout>(R.id.ll_three).isSelected) {
                return@setOnClickListener
            }
            val transaction = supportFragmentManager.beginTransaction()
            hideFragment(transaction)
            //调用更新导航栏方法
            updateDefault()
            // The third tab's fragment is created on its first selection and reused after that.
            if (sdAccountFragment == null) {
                sdAccountFragment = SDAccountFragment()
                transaction.add(R.id.fl_main, sdAccountFragment!!)
            } else {
                transaction.show(sdAccountFragment!!)
            }
            findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(2131099697))
            findViewById<ImageView>(R.id.iv_three).setImageResource(2131558425)
            findViewById<LinearLayout>(R.id.ll_three).isSelected = true
            transaction.commit()
        }

        findViewById<LinearLayout>(R.id.ll_four).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.ll_four).isSelected) {
                return@setOnClickListener
            }
            val transaction = supportFragmentManager.beginTransaction()
            hideFragment(transaction)
            //调用更新导航栏方法
            updateDefault()
            // The fourth tab's fragment is added on the first tap and shown on every later one.
            if (weekCalendarFragment == null) {
                weekCalendarFragment = WeekCalendarFragment()
                transaction.add(R.id.fl_main, weekCalendarFragment!!)
            } else {
                transaction.show(weekCalendarFragment!!)
            }
            findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(2131099697))
            findViewById<ImageView>(R.id.iv_four).setImageResource(2131558434)
            findViewById<LinearLayout>(R.id.ll_four).isSelected = true
            transaction.commit()
        }
    }

    override fun onBackPressed() {
        val curr = System.currentTimeMillis()

        // Example: a press at 10000 with firstTime 0 shows the hint and stores 10000; a press at
        // 11500 gives 1500, which is not more than 2000, so the screen finishes; a press at 12500
        // instead would show the hint again; a gap of exactly 2000 also finishes.
        if (curr - firstTime > 2000) {
            ToastUtils.showShort("再按一次退出程序")
            firstTime = curr
        } else {
            finish()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Passes key-up events straight to the superclass, so key handling is unchanged.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)
    }

}
