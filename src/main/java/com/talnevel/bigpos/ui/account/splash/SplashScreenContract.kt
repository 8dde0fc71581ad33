/*
 * Declares the splash screen's presenter and view contract: version lookup and apk download on one
 * side, and version display, progress dialog and install on the other.
 */
package com.talnevel.bigpos.ui.account.splash

import com.talnevel.bigpos.core.base.IBaseView
import com.talnevel.bigpos.entity.response.VersionInfo

import java.io.File

interface SplashScreenContract {

    interface Presenter{

        fun getAppVersion(type: String, sha: String)

        fun updateApp(downloadUrl: String, fileName: String)

        fun cancelDownloadApk()

    }

    interface View: IBaseView {

        fun showAppVersionInfo(info: VersionInfo?)

        fun getVersionFailed()

        /**
         * Here current is the progress value reported during the download, out of size.
         */
        fun showDownloadProgressDialog(size: Int, current: Int)

        fun dismissDownloadProgressDialog()

        fun installApkByFile(file: File?)

    }

}
