/*
 * Wraps a deferred permission request that ends in the update dialog and keeps the version info to
 * show. proceed asks the system for the permissions, grant shows the dialog with that info, and
 * cancel reports the storage denial to the activity.
 */
package com.talnevel.bigpos.ui.account.splash

import android.support.v4.app.ActivityCompat

import com.talnevel.bigpos.entity.response.VersionInfo

import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest

internal class SplashScreenActivityShowUpdateDialogPermissionRequest(target: SplashScreenActivity,
                                                                     private val info: VersionInfo)
    : GrantableRequest {

    /**
     * Held weakly so a waiting request does not keep the activity alive, and every callback
     * returns quietly once it has been cleared.
     */
    private val weakTarget: WeakReference<SplashScreenActivity> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target,
                PERMISSION_SHOWUPDATEDIALOG,
                REQUEST_SHOWUPDATEDIALOG)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.onWriteStorageDenied()
    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        target.showUpdateDialog(info)
    }

}
