/*
 * Permission request used by the storage rationale dialog for generateCodes, either asking the
 * system for the permissions or reporting denial. It holds the activity only weakly, and both
 * methods do nothing once the activity is gone.
 */
package com.talnevel.bigpos.ui.business.user.share

import android.support.v4.app.ActivityCompat
import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

internal class SCodeShareActivityGenerateCodesPermissionRequest(target: SCodeShareActivity) : PermissionRequest {
    private val weakTarget: WeakReference<SCodeShareActivity> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(
                target,
                PERMISSION_GENERATECODES,
                REQUEST_GENERATECODES)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.onWriteStorageDenied()
    }
}
