package com.xy.calendar.weeks.ui.huoshan.page

/**
 * The result page of 老照片修复 (type 11).
 */
class LzpxfActivity : CarefreeRxmhPictureHcActivity()
