/*
 * Gates HandIdCardActivity's uploadFromTakePhoto behind the CAMERA permission. The check extension
 * runs the upload at once when the permission is held. Otherwise it hands a request object to the
 * activity's rationale or asks the system directly. The activity must forward its permission
 * result here, so that the reply for REQUEST_UPLOADFROMTAKEPHOTO either runs the upload or calls
 * deniedForCamera.
 */
@file:JvmName("HandIdCardActivityPermissionsDispatcher")

package com.talnevel.bigpos.ui.account.register.unique

import android.Manifest
import android.support.v4.app.ActivityCompat

import permissions.dispatcher.PermissionUtils

internal const val REQUEST_UPLOADFROMTAKEPHOTO = 2

internal val PERMISSION_UPLOADFROMTAKEPHOTO =
        arrayOf(Manifest.permission.CAMERA)

fun HandIdCardActivity.uploadFromTakePhotoWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_UPLOADFROMTAKEPHOTO)) {
        uploadFromTakePhoto()
    } else {
        if (PermissionUtils.shouldShowRequestPermissionRationale(this,
                        *PERMISSION_UPLOADFROMTAKEPHOTO)) {
            rationale(HandIdCardActivityUploadFromTakePhotoPermissionRequest(this))
        } else {
            ActivityCompat.requestPermissions(this,
                    PERMISSION_UPLOADFROMTAKEPHOTO,
                    REQUEST_UPLOADFROMTAKEPHOTO)
        }
    }
}

fun HandIdCardActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_UPLOADFROMTAKEPHOTO -> {
            // The upload runs only if verifyPermissions accepts every entry in grantResults; any
            // denial goes to deniedForCamera.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                uploadFromTakePhoto()
            } else {
                deniedForCamera()
            }
        }
    }
}
