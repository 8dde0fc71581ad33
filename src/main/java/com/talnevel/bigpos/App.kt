/*
 * Sets up the process-wide application object: it keeps itself in a static field, fills AppConfig
 * client details and starts push, logging, location and crash reporting. All of this is skipped in
 * LeakCanary's analyzer process. A companion-held stack of weak Activity references lets other
 * code register screens and finish them in bulk. exitApp clears the User and AppConfig caches and
 * then kills the process.
 */
package com.talnevel.bigpos

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.support.multidex.MultiDex
import cn.jpush.android.api.JPushInterface
import com.socks.library.KLog
import com.squareup.leakcanary.LeakCanary
import com.squareup.leakcanary.RefWatcher
import com.tencent.bugly.Bugly
import com.tencent.bugly.crashreport.CrashReport
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.constant.User
import com.talnevel.loclib.LocationManager
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Stack

class App : Application() {

    /**
     * Stays null in the analyzer process, so mustDie does nothing there.
     */
    private var refWatcher:RefWatcher? = null

    companion object {

        @SuppressLint("StaticFieldLeak")
        private lateinit var app: App

        /**
         * Throws UninitializedPropertyAccessException if called before onCreate has assigned app,
         * or at any time inside the analyzer process.
         */
        fun getApplication(): App {
            return app
        }

        // 以属性 App.application 读取
        @get:JvmName("application")
        val application: App get() = app

        /**
         * Index 0 is the first pushed entry (the bottom). Entries are never dropped automatically
         * when their Activity is collected, so get() can return null, and the bulk methods skip
         * those through safe calls.
         */
        internal val activities = Stack<WeakReference<Activity>>()
        //获得当前运行的栈

        fun pushTask(task: WeakReference<Activity>) {
            activities.push(task)
        }

        fun removeTask(task: WeakReference<Activity>) {
            // Removal matches by equals, which WeakReference does not override, so callers must
            // pass the same reference object they pushed.
            activities.remove(task)
        }

        fun removeTask(taskIndex: Int) {
            // Indexes at or beyond the current size are ignored rather than throwing.
            if (activities.size > taskIndex) {
                activities.removeAt(taskIndex)
            }
        }

        /**
         * Walks from the top down to index 1, so the bottom entry is never finished; only entries
         * not already finishing get finish().
         */
        fun removeToTop() {
            (activities.size - 1 downTo 1).asSequence()
                    .filterNot { activities[it].get()?.isFinishing ?: false }
                    .forEach { activities[it].get()?.finish() }
        }

        /**
         * Unlike removeToTop, this includes the bottom entry. Targets are gathered into a separate
         * list before any finish() runs, so the stack is not being iterated during those calls.
         * Entries are finished but not removed from the stack.
         */
        fun removeAll() {
            val list = ArrayList<WeakReference<Activity>>()
            activities.filterNotTo(list) { it.get()?.isFinishing ?: false }
            list.forEach { it.get()?.finish() }
        }

        /**
         * 释放静态缓存数据
         */
        fun releaseData() {
            User.release()
            AppConfig.release()
        }

        fun exitApp() {
            // Caches are released first because nothing runs after killProcess.
            releaseData()
            val pid = android.os.Process.myPid()
            android.os.Process.killProcess(pid)
        }

        const val TAG = "App"
    }

    override fun onCreate() {
        super.onCreate()
        // The analyzer runs in its own process, which also creates App; returning here skips every
        // later init step.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return
        }

        refWatcher = LeakCanary.install(this)
        // Assigned before the SDK inits, so code they trigger can already call getApplication.
        app = this

        initData()

        // 极光推送初始化
        JPushInterface.setDebugMode(false)
        JPushInterface.init(this)

        KLog.init(false)

        LocationManager.getInstance().init(applicationContext)

        Bugly.init(this, "YOUR_BUGLY_APP_ID", false)
        CrashReport.setUserSceneTag(applicationContext, 114848)
    }

    /**
     * Builds clientName from the device model, OS release and AppConfig.odName. For example, model
     * "SM-G9500" on release "9" gives "Android_SM-G9500_9_" followed by odName.
     */
    private fun initData() {

        //初始化客户端信息
        AppConfig.clientName = "Android_${Build.MODEL}_${android.os.Build.VERSION.RELEASE}_${AppConfig.odName}"

        AppConfig.clientVersion = appVersion

    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Installing MultiDex here, before onCreate, lets classes in secondary dex files load
        // during startup.
        MultiDex.install(this)
    }

    //get app version
    private val appVersion: String
        get() {
            // Reads the versionName of this app's own package; flag 0 asks for no extra package
            // details.
            val packInfo = packageManager.getPackageInfo(applicationInfo.packageName, 0)
            return packInfo.versionName
        }

    /**
     * Passes obj to LeakCanary, which reports it if it is still reachable after it should have
     * been collected.
     */
    fun mustDie(obj:Any) {
        refWatcher?.watch(obj)
    }
}
