package com.xy.calendar.weeks.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window

/**
 * A dialog as wide as setWidthScale() of the screen, showing contentViewId; init runs once its views
 * exist. A non-null enter animation plays on show, an exit animation before it closes.
 */
abstract class WeekBaseDialog(context: Context) : Dialog(context) {

    protected abstract val contentViewId: Int

    protected abstract fun init()

    protected abstract fun setWidthScale(): Float

    protected abstract fun setEnterAnim(): AnimatorSet?

    protected abstract fun setExitAnim(): AnimatorSet?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(contentViewId)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setLayout(
            (context.resources.displayMetrics.widthPixels * setWidthScale()).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        init()
    }

    override fun onStart() {
        super.onStart()
        setEnterAnim()?.apply {
            setTarget(window!!.decorView)
            start()
        }
    }

    override fun dismiss() {
        val exit = setExitAnim()
        if (exit == null) {
            super.dismiss()
            return
        }
        exit.setTarget(window!!.decorView)
        exit.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super@WeekBaseDialog.dismiss()
            }
        })
        exit.start()
    }
}
