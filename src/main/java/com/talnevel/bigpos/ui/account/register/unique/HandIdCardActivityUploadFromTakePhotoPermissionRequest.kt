/*
 * Lets the activity's rationale resume or drop the pending CAMERA request. proceed asks with the
 * same array and code the dispatcher's result handler checks, and cancel reports denial. Because
 * the reference is weak, the request does not keep the activity alive, and both calls do nothing
 * once the activity is gone.
 */
package com.talnevel.bigpos.ui.account.register.unique

import android.support.v4.app.ActivityCompat

import java.lang.ref.WeakReference

import permissions.dispatcher.PermissionRequest

internal class HandIdCardActivityUploadFromTakePhotoPermissionRequest(target: HandIdCardActivity) : PermissionRequest {
    private val weakTarget: WeakReference<HandIdCardActivity> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, PERMISSION_UPLOADFROMTAKEPHOTO, REQUEST_UPLOADFROMTAKEPHOTO)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.deniedForCamera()
    }
}
