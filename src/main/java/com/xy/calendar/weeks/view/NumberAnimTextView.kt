/*
 * setNumberString stores the target in value, then runs a BigDecimal ValueAnimator whose update
 * and end listeners receive this view. formatValue rounds each frame's number to the target's
 * scale.
 */
package com.xy.calendar.weeks.view

import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import calendar.week.core.ui.anim.NumberAnimEndListener
import calendar.week.core.ui.anim.NumberAnimUpdateListener
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Counts from one number to another, showing prefix + number + suffix on every frame with as many
 * decimals as the final value has.
 */
class NumberAnimTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    @JvmField
    var prefix: String = ""

    @JvmField
    var value: String = ""

    @JvmField
    var suffix: String = ""

    @JvmField
    var endListener: EndListener? = null

    fun interface EndListener {
        fun onEndListener()
    }

    fun setNumberString(from: String, to: String, duration: Long) {
        // Stored first because formatValue reads its scale on every frame. Both strings must parse
        // as BigDecimal, or NumberFormatException is thrown.
        value = to
        val animator = ValueAnimator.ofObject(
            TypeEvaluator<BigDecimal> { fraction, start, end ->
                start.add(end.subtract(start).multiply(BigDecimal(fraction.toDouble())))
            },
            BigDecimal(from), BigDecimal(to)
        )
        animator.duration = duration
        animator.addUpdateListener(NumberAnimUpdateListener(this))
        animator.addListener(NumberAnimEndListener(this))
        animator.start()
    }

    fun formatValue(v: BigDecimal): String {
        // For target "36.5" the scale is 1, so 18.2734 shows as "18.3". For "40" the frames show
        // whole numbers, and a negative scale such as that of "1E+2" is raised to 0.
        return v.setScale(BigDecimal(value).scale().coerceAtLeast(0), RoundingMode.HALF_UP).toPlainString()
    }
}
