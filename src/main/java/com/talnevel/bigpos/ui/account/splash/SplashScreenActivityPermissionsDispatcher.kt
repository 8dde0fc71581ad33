/*
 * Guards showUpdateDialog behind the write-storage permission. If the permission is held, the
 * dialog shows at once. Otherwise a pending request is saved and either the rationale is shown or
 * the system request is made with code 9. The activity's onRequestPermissionsResult hands the
 * outcome back here, which grants the pending request or reports denial.
 */
@file:JvmName("SplashScreenActivityPermissionsDispatcher")

package com.talnevel.bigpos.ui.account.splash

import android.support.v4.app.ActivityCompat
import com.talnevel.bigpos.entity.response.VersionInfo
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

internal const val REQUEST_SHOWUPDATEDIALOG = 9

internal val PERMISSION_SHOWUPDATEDIALOG = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")

/**
 * File-level, so it is shared across activity instances and holds at most one pending request. A
 * newer call replaces the older one.
 */
private var PENDING_SHOWUPDATEDIALOG: GrantableRequest? = null

fun SplashScreenActivity.showUpdateDialogWithPermissionCheck(info: VersionInfo) {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_SHOWUPDATEDIALOG)) {
        showUpdateDialog(info)
    } else {
        PENDING_SHOWUPDATEDIALOG = SplashScreenActivityShowUpdateDialogPermissionRequest(this, info)
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SHOWUPDATEDIALOG)) {
            PENDING_SHOWUPDATEDIALOG?.let { showRationaleForWriteStorage(it) }
        } else {
            ActivityCompat.requestPermissions(this, PERMISSION_SHOWUPDATEDIALOG, REQUEST_SHOWUPDATEDIALOG)
        }
    }
}

fun SplashScreenActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        // Other request codes are ignored and leave the pending request untouched.
        REQUEST_SHOWUPDATEDIALOG -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_SHOWUPDATEDIALOG?.grant()
            } else {
                onWriteStorageDenied()
            }
            // Cleared on both outcomes so a later result cannot replay a stale request.
            PENDING_SHOWUPDATEDIALOG = null
        }
    }
}
