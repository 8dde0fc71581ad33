/*
 * Gives subclasses a fixed creation order: join App's activity stack, set the layout from
 * getContentViewId, register with EventBus if needed, then run initBundleData, initViews and
 * initListeners. onDestroy reverses the stack entry, the loading dialog and the EventBus
 * registration. The class also holds at most one loading dialog reference and offers status-bar
 * and full-screen helpers, which subclasses call around super.onCreate.
 */
package com.talnevel.bigpos.ui.base

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.talnevel.bigpos.App
import com.talnevel.bigpos.R
import com.talnevel.utilslib.widget.common.ULoadingDialog
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.lang.ref.WeakReference

/**
 * Activity 基类：设置布局后依次调用 initBundleData / initViews / initListeners；
 * 子类有 @Subscribe 方法时注册 EventBus；登记在 App 的 Activity 栈里（退出登录时 App.removeAll 关闭）
 */
abstract class UenBaseActivity : RxAppCompatActivity() {

    private var loadingDialog: ULoadingDialog? = null
    /**
     * The stack keeps only a weak reference to the activity, and this same reference object is
     * later passed to removeTask so the matching entry is removed.
     */
    private val task = WeakReference<Activity>(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.pushTask(task)
        setContentView(getContentViewId())
        // javaClass.methods lists public methods, including inherited ones. EventBus throws when
        // asked to register a class that has no @Subscribe method, hence this check.
        if (javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) }) {
            EventBus.getDefault().register(this)
        }
        // These run after setContentView, so the views already exist, and in this order, so extras
        // are read before views and listeners use them.
        initBundleData()
        initViews()
        initListeners()
    }

    override fun onDestroy() {
        App.removeTask(task)
        // Dismissing here keeps the dialog window from leaking when the activity is destroyed
        // while the dialog is showing.
        dismissLoadingDialog()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    protected abstract fun getContentViewId(): Int

    protected abstract fun initBundleData()

    protected abstract fun initViews()

    protected abstract fun initListeners()

    /**
     * 标题栏返回（布局里 android:onClick="back"）
     */
    open fun back(view: View) {
        finish()
    }

    @JvmOverloads
    fun showLoadingDialog(msg: String = "") {
        // Does nothing while a dialog is already showing or the activity is finishing, so a second
        // call never opens another dialog on top.
        if (loadingDialog?.isShowing == true || isFinishing) return
        loadingDialog = ULoadingDialog(this, msg, R.anim.anim_loading_dialog, true)
        loadingDialog?.show()
    }

    fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * 状态栏颜色（在 super.onCreate 之前调用）：白色，或透明让内容延伸到状态栏下
     */
    fun setSetSystemBarColor(isWhiteColor: Boolean) {
        if (isWhiteColor) {
            // statusBarColor only takes effect once the background-drawing flag is set; the other
            // branch makes the bar translucent instead.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.WHITE
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**
     * 状态栏图标：true 为深色图标（浅色背景），false 为浅色图标
     */
    fun setSystemBarLightStyle(isLight: Boolean) {
        val decor = window.decorView
        // Sets or clears only the light-status-bar bit and keeps the other flags. For example,
        // flags 0x1 with isLight true become 0x1 | SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, and false
        // takes that bit back off.
        decor.systemUiVisibility = if (isLight) decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    fun setFullScreen(isFullScreen: Boolean) {
        if (isFullScreen) window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        else window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}
