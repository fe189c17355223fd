package com.lunar.calendar.util

import com.nlf.calendar.util.LunarUtil

/**
 * The heavenly stems and earthly branches, each with an empty entry at index 0.
 */
object LunarTables {
    @JvmField
    val STEMS: Array<String> = LunarUtil.GAN

    @JvmField
    val BRANCHES: Array<String> = LunarUtil.ZHI
}
