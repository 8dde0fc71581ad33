/*
 * Sends a save request through the write-storage permission checks and handles the system's reply
 * for that request. The shared request code and permission array link both functions to the
 * request class.
 */
package com.talnevel.bigpos.ui.scan

import android.Manifest
import android.support.v4.app.ActivityCompat

import permissions.dispatcher.PermissionUtils

/**
 * Results that carry any other code fall into the empty else branch and are ignored.
 */
internal const val REQUEST_SAVETOGALLERY = 7

internal val PERMISSION_SAVETOGALLERY = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

fun ScanWeChatShopAuthActivity.saveToGalleryWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_SAVETOGALLERY)) {
        this.saveToGallery()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SAVETOGALLERY)) {
        this.showRationaleForWriteStorage(ScanWeChatShopAuthActivitySaveToGalleryPermissionRequest(this))
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_SAVETOGALLERY, REQUEST_SAVETOGALLERY)
    }
}

fun ScanWeChatShopAuthActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_SAVETOGALLERY ->
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                this.saveToGallery()
            } else {
                this.onWriteStorageDenied()
            }

        else -> {
        }
    }
}
