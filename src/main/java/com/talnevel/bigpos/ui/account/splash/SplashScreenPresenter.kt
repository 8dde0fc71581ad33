/*
 * Drives the splash screen's version check and apk update through a lazily built version model.
 * getAppVersion passes the fetched info to the view on success and shows the error as a toast
 * otherwise. updateApp maps the download callbacks onto the progress dialog and finally hands the
 * file to the view to install. Every view call is null-safe, so a callback that arrives while no
 * view is attached does nothing.
 */
package com.talnevel.bigpos.ui.account.splash

import android.os.Handler

import com.socks.library.KLog
import com.talnevel.bigpos.core.base.BasePresenter
import com.talnevel.bigpos.service.model.IVersionModel
import com.talnevel.bigpos.service.model.VersionModel
import com.talnevel.bigpos.ui.base.UenBaseActivity

import java.io.File

class SplashScreenPresenter(view: SplashScreenContract.View,
                            activity: UenBaseActivity)
    : BasePresenter<SplashScreenContract.View, UenBaseActivity>(view, activity), SplashScreenContract.Presenter {

    private val tag = "SplashScreenPresenter"

    /**
     * Built on first use from the activity given to the base presenter.
     */
    private val versionModel: IVersionModel by lazy { VersionModel(activity) }

    override fun getAppVersion(type: String, sha: String) {
        versionModel.getVersionInfo(type, sha){
            it.start {  }
            it.success {
                view?.showAppVersionInfo(it.result)
            }
            it.error {
                view?.showToast(it?.toString())
                // only the first server's failure falls back to the second one
                if (type == "1") view?.getVersionFailed()
            }
        }
    }

    override fun updateApp(downloadUrl: String, fileName: String) {

        versionModel.getFileFromServer(downloadUrl, fileName, object : IVersionModel.DownloadProgressCallback{
            override fun onStart(size: Int) {
                // The dialog opens at 0 of size, and onProgress then updates it using the same
                // size.
                view?.showDownloadProgressDialog(size, 0)
            }

            override fun onSuccess(file: File?) {
                view?.dismissDownloadProgressDialog()
                // Give the progress dialog a moment to close before starting the install
                Handler().postDelayed({
                    view?.installApkByFile(file)
                }, 1000)
            }

            override fun onProgress(size: Int, progress: Int) {
                view?.showDownloadProgressDialog(size, progress)
            }

            override fun onError(e: Throwable) {
                // The dialog is closed before the toast so a failed download does not leave it
                // open.
                view?.dismissDownloadProgressDialog()
                view?.showToast("下载文件失败，请稍后再试！")
            }
        })

    }

    override fun cancelDownloadApk() {
        KLog.d(tag, "cancelDownloadApk")
        versionModel.cancelDownloadApk()
    }

}
