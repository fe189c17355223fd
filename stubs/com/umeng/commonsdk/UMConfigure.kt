// Stand-in for the Umeng analytics SDK's configuration entry (an analytics service, not rebuilt):
// it only remembers how it was set up, so that the app's start-up can run and be checked.
package com.umeng.commonsdk

import android.content.Context

object UMConfigure {
    const val DEVICE_TYPE_PHONE = 1

    /**
     * The channel init was called with; null until then.
     */
    @JvmStatic
    var initChannel: String? = null
        private set

    @JvmStatic
    fun preInit(context: Context, appKey: String, channel: String) {
    }

    @JvmStatic
    fun init(context: Context, appKey: String, channel: String, deviceType: Int, pushSecret: String) {
        initChannel = channel
    }

    @JvmStatic
    fun setProcessEvent(enable: Boolean) {
    }
}
