/*
 * Lets the rationale UI resume or drop the save-album request: proceed asks again with the
 * save-album code, so the dispatcher resumes saveAlbum, and cancel reports denial.
 */
package com.talnevel.bigpos.ui.business.user.share

import android.support.v4.app.ActivityCompat
import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

internal class SCodeShareActivitySaveAlbumPermissionRequest constructor(target: SCodeShareActivity) : PermissionRequest {
    /**
     * Held weakly so a pending request does not keep the activity alive; once it is gone, both
     * calls do nothing.
     */
    private val weakTarget: WeakReference<SCodeShareActivity> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, PERMISSION_SAVEALBUM, REQUEST_SAVEALBUM)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.onWriteStorageDenied()
    }
}
