/*
 * Runs UploadPicDialog's camera or album action right away if its permission is already held;
 * otherwise it asks the system for it. Request codes 12 and 11 link each request to its action.
 * When the permission result arrives, the action runs only if every result is granted.
 */
@file:JvmName("UploadPicDialogPermissionsDispatcher")

package com.talnevel.bigpos.widget.dialog

import android.Manifest

import permissions.dispatcher.PermissionUtils

private val REQUEST_UPLOADFROMTAKEPHOTO = 12

private val PERMISSION_UPLOADFROMTAKEPHOTO = arrayOf(Manifest.permission.CAMERA)

fun UploadPicDialog.uploadFromTakePhotoWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(activity, *PERMISSION_UPLOADFROMTAKEPHOTO)) {
            uploadFromTakePhoto()
        } else {
            // The request is made on the fragment, so the answer comes back to the dialog's own
            // onRequestPermissionsResult.
            requestPermissions(PERMISSION_UPLOADFROMTAKEPHOTO, REQUEST_UPLOADFROMTAKEPHOTO)

    }
}

private val REQUEST_UPLOADFROMALBUM = 11

private val PERMISSION_UPLOADFROMALBUM = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

fun UploadPicDialog.uploadFromAlbumWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(activity, *PERMISSION_UPLOADFROMALBUM)) {
            uploadFromAlbum()
        } else {
        requestPermissions( PERMISSION_UPLOADFROMALBUM, REQUEST_UPLOADFROMALBUM)

    }
}

/**
 * Request codes not listed here are ignored, and a denial takes no action in this function.
 */
fun UploadPicDialog.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_UPLOADFROMTAKEPHOTO -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                uploadFromTakePhoto()
            }
        }
        REQUEST_UPLOADFROMALBUM -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                uploadFromAlbum()
            }
        }
    }
}
