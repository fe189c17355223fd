package com.xy.calendar.weeks.ui.huoshan.page

/**
 * The result page of 百变发型 (type 8).
 */
class BbfxActivity : CarefreeRxmhPictureHcActivity()
