/*
 * Sets up process-wide state when the app starts. attachBaseContext hands the base context to
 * ContextInstaller, and then onCreate stores the application context and initialises MMKV. On
 * Android 9 and later, onCreate also gives each non-main process its own WebView data directory.
 * Only the main process starts Koin, sets AppHolder, records the channel and, if the saved
 * agreement flag is true, calls initAnalytics. initAnalytics registers this object for activity
 * lifecycle callbacks, so onActivityResumed runs only after analytics has started.
 */
package com.xy.calendar.weeks.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView
import app.di.modules.modules
import appkit.core.base.global.shared.holder.AppHolder
import appkit.di.base.global.module.common.AppModule
import appsupport.startup.ContextInstaller
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.xy.calendar.weeks.util.ActivityUtil
import com.xy.calendar.weeks.util.ChannelUtil
import com.xy.calendar.weeks.util.MmkvTUtil
import com.xy.calendar.weeks.util.SPUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import kotlin.properties.Delegates
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class WeekMyApplication:Application(), Application.ActivityLifecycleCallbacks {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // attachBaseContext runs before onCreate, so ContextInstaller has the context before any
        // other setup.
        ContextInstaller.install(base)
    }

    companion object {
        /**
         * notNull makes reads throw IllegalStateException until onCreate assigns the application
         * context.
         */
        var CONTEXT: Context by Delegates.notNull()
    }

    // Name of the main process; only the main process runs the full initialisation
    private val mainProcessName: String = "com.xy.calendar.weeks"

    override fun onCreate() {
        super.onCreate()
        CONTEXT = applicationContext
        MMKV.initialize(this)
        // On Android 9 and later, WebView cannot share one data directory between processes of the
        // same app. The package name matches the main process name, so only the other processes
        // get a suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val process = currentProcessName()
            if (packageName != process) {
                WebView.setDataDirectorySuffix(process!!)
            }
        }
        // The other processes skip this block, so Koin injection and AppHolder are not set up
        // there.
        if (TextUtils.equals(mainProcessName, currentProcessName())) {
            startKoin {
                this.androidContext(this@WeekMyApplication)
                modules(modules)
            }
            AppHolder.instance= AppModule()
            MmkvTUtil.set("dst_chl", ChannelUtil.getChannel(this))
            val prefs = SPUtils.getInstance("app_config")
            // Defaults to false, so analytics stays off until the agreement flag has been saved as
            // true.
            val status= prefs.getBoolean("agreement_status", false)
            if (status) {
                initAnalytics()
            }
        }
    }

    /**
     * From Android 9 the framework names the process; before that it is read from /proc.
     */
    fun currentProcessName(): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName()
        }
        // The /proc/self/cmdline file is NUL-separated. Trimming every char up to ' ' removes NUL
        // padding and whitespace from both ends.
        try {
            val file = File("/proc/self/cmdline")
            val mBufferedReader = BufferedReader(FileReader(file))
            return mBufferedReader.use { it.readLine() }.trim { it <= ' ' }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // Callers get null when reading /proc fails.
        return null
    }

    fun initAnalytics() {
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", ChannelUtil.getChannel(this))
        UMConfigure.init(
            this, "YOUR_UMENG_APP_KEY", ChannelUtil.getChannel(this),
            UMConfigure.DEVICE_TYPE_PHONE, ""
        )
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        // preInit must come before init. Registering the callbacks here ties lifecycle tracking to
        // consent.
        UMConfigure.setProcessEvent(true)
        registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {
        // Matches on a substring of the class name, so activities in subpackages of these four
        // prefixes are handed to ActivityUtil.
        if (activity.javaClass.name.contains("com.qq.e") || activity.javaClass.name.contains("com.bytedance.sdk.openadsdk")
            || activity.javaClass.name.contains("com.kwad.sdk") ||
            activity.javaClass.name.contains("com.baidu.mobads")) {
            ActivityUtil.INSTANCE.addActivity(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }
}
