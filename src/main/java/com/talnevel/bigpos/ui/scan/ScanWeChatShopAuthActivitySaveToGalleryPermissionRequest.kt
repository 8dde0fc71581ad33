/*
 * Wraps the activity in a weak reference, so the rationale dialog's callbacks do not keep it
 * alive.
 */
package com.talnevel.bigpos.ui.scan

import android.support.v4.app.ActivityCompat

import java.lang.ref.WeakReference

import permissions.dispatcher.PermissionRequest

internal class ScanWeChatShopAuthActivitySaveToGalleryPermissionRequest(target: ScanWeChatShopAuthActivity) : PermissionRequest {
    private val weakTarget: WeakReference<ScanWeChatShopAuthActivity> = WeakReference(target)

    override fun proceed() {
        // If the activity has already been collected, the request is dropped silently.
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, PERMISSION_SAVETOGALLERY, REQUEST_SAVETOGALLERY)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        // Cancelling is reported through the same handler as a system denial.
        target.onWriteStorageDenied()
    }
}
