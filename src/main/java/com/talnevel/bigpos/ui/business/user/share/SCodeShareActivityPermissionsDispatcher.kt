/*
 * Gates saving the album and generating codes behind write-storage permission. Each
 * WithPermissionCheck entry point runs its action at once when the permission is held, hands a
 * request object to the activity's rationale when Android says one should be shown, and otherwise
 * asks the system with its own request code. onRequestPermissionsResult uses that code to resume
 * the matching action or report denial, so the activity must forward its permission results here.
 */
@file:JvmName("SCodeShareActivityPermissionsDispatcher")

package com.talnevel.bigpos.ui.business.user.share

import android.support.v4.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

/**
 * The two distinct request codes are the only link from a system result back to the action that
 * asked for it.
 */
internal const val REQUEST_GENERATECODES = 5

internal const val REQUEST_SAVEALBUM = 6

internal val PERMISSION_SAVEALBUM = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")

internal val PERMISSION_GENERATECODES = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")

internal fun SCodeShareActivity.saveAlbumWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_SAVEALBUM)) {
        saveAlbum()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SAVEALBUM)) {
        showRationaleForWriteStorage(SCodeShareActivitySaveAlbumPermissionRequest(this))
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_SAVEALBUM, REQUEST_SAVEALBUM)
    }
}

internal fun SCodeShareActivity.generateCodesWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_GENERATECODES)) {
        generateCodes()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_GENERATECODES)) {
        showRationaleForWriteStorage(SCodeShareActivityGenerateCodesPermissionRequest(this))
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_GENERATECODES, REQUEST_GENERATECODES)
    }
}

internal fun SCodeShareActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    // Request codes other than these two fall through with no action.
    when (requestCode) {
        REQUEST_SAVEALBUM -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                saveAlbum()
            } else {
                onWriteStorageDenied()
            }
        }
        REQUEST_GENERATECODES -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                generateCodes()
            } else {
                onWriteStorageDenied()
            }
        }
    }
}
