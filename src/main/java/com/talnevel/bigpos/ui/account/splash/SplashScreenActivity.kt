/*
 * Runs the splash screen of the app. It hashes its own APK, asks the presenter for version info,
 * and then either waits, prompts for an update, blocks a risky install, or moves on to the ad or
 * login page. Update prompts go through a storage-permission check first. Downloads report back
 * through the progress dialog and the install call. Every route to the next page ends in message 1
 * on the weak-referenced handler, and that handler's messages are cleared in onDestroy.
 */
package com.talnevel.bigpos.ui.account.splash

import android.Manifest
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.content.FileProvider
import android.view.WindowManager
import android.widget.Toast
import com.socks.library.KLog
import com.talnevel.bigpos.R
import com.talnevel.bigpos.entity.response.VersionInfo
import com.talnevel.bigpos.ui.account.login.LoginActivity
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.bigpos.util.UenSPHelper
import com.talnevel.bigpos.util.extension.get
import com.talnevel.bigpos.widget.dialog.CommonDialog
import com.talnevel.utilslib.tools.USecureUtils
import java.io.File
import java.lang.ref.WeakReference
import org.jetbrains.anko.alert
import org.jetbrains.anko.appcompat.v7.Appcompat
import org.jetbrains.anko.startActivity
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class SplashScreenActivity : UenBaseActivity(), SplashScreenContract.View {

    private var presenter: SplashScreenContract.Presenter? = null
    private val tag: String = "SplashScreenActivity"
    override fun initViews() {
        presenter = SplashScreenPresenter(this, this)
        //获取版本信息
        sha1 = USecureUtils.apkShaCheck(applicationContext)
        presenter?.getAppVersion("1", sha1)
    }

    override fun getContentViewId(): Int {
        return R.layout.account_activity_splash_screen
    }

    override fun showToast(msg: String?) {
        if (msg != null)
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    override fun initBundleData() {

    }

    override fun initListeners() {

    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun closeLoading() {
        dismissLoadingDialog()
    }

    private var pdDownload: ProgressDialog? = null
    companion object {
        const val TAG: String = "SplashScreenActivity"
    }
    private var sha1:String = ""
    /**
     * Holds the last reported state so onWriteStorageDenied can tell an optional update ("0") from
     * a forced one.
     */
    private var updateState: String? = null

    /**
     * Builds the dialog only on the first call and reuses it afterwards. The max is therefore
     * fixed by the first size, and later calls only move the progress.
     */
    override fun showDownloadProgressDialog(size: Int, current: Int) {
        if (pdDownload == null) {
            pdDownload = ProgressDialog(this,R.style.ProgressAlertDialogStyle)
            pdDownload?.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            pdDownload?.setMax(size)
            pdDownload?.setCancelable(false)
            pdDownload?.setMessage("正在下载更新")
            pdDownload?.setOnCancelListener { dialog ->
                KLog.d(tag, "onCancel")
                presenter?.cancelDownloadApk()
                Toast.makeText(this, "已为您取消下载APK", Toast.LENGTH_SHORT).show()
            }
            pdDownload?.setCancelable(false)
            pdDownload?.show()
        }
        pdDownload?.setProgress(current)
    }

    override fun dismissDownloadProgressDialog() {
        // The reference is cleared only when the dialog was showing. If it was not showing, the
        // next showDownloadProgressDialog call reuses the old dialog instead of building a new
        // one.
        pdDownload?.apply {
            if (isShowing) {
                dismiss()
                pdDownload = null
            }
        }
    }

    /**
     * A null file does nothing.
     */
    override fun installApkByFile(file: File?) {
        if (file != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                val contentUri = FileProvider.getUriForFile(this, packageName + ".provider", file)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
                startActivity(intent)
            } else {

                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
        }
    }

    /**
     * Null info, or any state not listed, leaves the user on the splash screen with nothing
     * scheduled.
     */
    override fun showAppVersionInfo(info: VersionInfo?) {
        updateState = info?.state
        // States "0" and "1" take the same path here. They differ later: only "0" gets a cancel
        // button and is let through when the permission is denied.
        when (info?.state) {
            "0" -> //APP有新版本 可下载 可不更新
                showUpdateDialogWithPermissionCheck(info!!)
            "1" -> //APP有新版本 需更新
                showUpdateDialogWithPermissionCheck(info!!)
            "2" -> //可直接进入
                handler.sendEmptyMessageDelayed(1,2000)
            "3" -> {
                // Both buttons close the activity, and the dialog cannot be dismissed otherwise,
                // so a risky build never reaches the next page.
                CommonDialog.newInstance()
                        .setCanCancel(false)
                        .setMessage("App存在风险,请重新下载")
                        .setConfirmText("确定")
                        .setListener(object : CommonDialog.OnClickListener {
                            override fun confirm() {
                                finish()
                            }

                            override fun cancel() {
                                finish()
                            }
                        })
                        .show(supportFragmentManager, TAG)
            }

        }
    }


    /**
     * Created lazily from activity callbacks, so its no-argument Handler binds to the main looper.
     * The weak reference keeps a delayed message from holding the activity alive.
     */
    private val handler: MyHandler by lazy {
        MyHandler(WeakReference<SplashScreenActivity>(this@SplashScreenActivity))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setFullScreen(true)
        // These window flags are set before super.onCreate, so they are already in place while the
        // base class sets up the screen.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        super.onCreate(savedInstanceState)
    }

    class MyHandler(val activity: WeakReference<SplashScreenActivity>) : Handler() {

        /**
         * Every message navigates, whatever its content.
         */
        override fun handleMessage(msg: Message) {
            goToNextPage()
        }

        private fun goToNextPage() {
            // Drops any other pending message 1 so navigation happens once. For example, a pending
            // 2000 ms delay is dropped when cancel is pressed first.
            removeMessages(1)
            when {
                // A non-empty saved ad URL sends the user to the ad page, and otherwise to login.
                // If the activity is already gone, get() returns null and the start and finish
                // calls do nothing.
                UenSPHelper.getAdUrl(activity.get()) != "" -> {
                    activity.get()?.startActivity<AdActivity>()
                }
                else -> activity.get()?.startActivity<LoginActivity>()
            }
            activity.get()?.finish()
        }
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun showUpdateDialog(info: VersionInfo) {
        // Server text carries a literal backslash-n, which is turned into real line breaks. A null
        // detail gives an empty message.
        val dialog = alert(Appcompat, info.versionDetail?.replace("\\n", "\n") ?: "", "更新提示") {
            positiveButton("更新") {
                // Example: app name plus phoneVersion, then ".apk". If there is no download URL,
                // pressing update starts nothing.
                val fileName = "${get(R.string.app_name)}${info.phoneVersion}.apk"
                if (info.downLoadUrl != null)
                    presenter?.updateApp(info.downLoadUrl, fileName)
            }
            // A forced update offers no way out but updating.
            if (info.state == "0") {
                negativeButton("取消") {
                    handler.sendEmptyMessage(1)
                }
            }
        }.build()
        dialog.setCancelable(false)
        dialog.show()
    }

    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun showRationaleForWriteStorage(request: PermissionRequest) {
        val dialog: Dialog = alert("请确认提供文件读写权限以便我们进行应用更新", "提示") {
            positiveButton("我知道了") {
                // proceed() goes on to the system permission request.
                request.proceed()
            }
        }.build()
        dialog.setCancelable(false)
        dialog.show()
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun onWriteStorageDenied() {
        val toast = Toast.makeText(this, "拒绝权限将无法进行软件更新！", Toast.LENGTH_SHORT)
        toast.show()
        // For a forced update the user stays on the splash screen with no next step.
        if (updateState == "0") {
            handler.sendEmptyMessage(1)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The two-argument call resolves to the dispatcher extension, which matches the request
        // code and completes or rejects the pending update dialog.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun getVersionFailed() {
        // Retries with "2" in place of "1", keeping the same hash.
        presenter?.getAppVersion("2", sha1)
    }

    override fun onDestroy() {
        // Clears pending navigation so a delayed message cannot start a page after the splash is
        // gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

}
