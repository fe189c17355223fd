package com.xy.calendar.weeks.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import calendar.week.core.ui.anim.style.RoundBackgroundHelper

/**
 * A TextView whose rounded, stroked, pressable background comes from its rtv_ attributes.
 */
class RoundTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    val helper = RoundBackgroundHelper(this, context, attrs)

    init {
        helper.applyBackground()
    }
}
