package com.xy.calendar.weeks.ui.huoshan.camera

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One picker cell: itemType 1 is a photo at url, 4 the camera cell.
 */
data class CarefreeChoosePicBean(val url: String, override val itemType: Int) : MultiItemEntity
