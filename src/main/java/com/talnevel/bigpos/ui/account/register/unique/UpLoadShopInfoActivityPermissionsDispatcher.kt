/*
 * Gates the activity's location lookup behind the fine-location runtime permission. If the
 * permission is already held, getLocationInfo runs at once; otherwise it is requested under code
 * 10. The result handler calls getLocationInfo only when that code comes back with every
 * permission granted.
 */
package com.talnevel.bigpos.ui.account.register.unique

import android.Manifest
import android.support.v4.app.ActivityCompat

import permissions.dispatcher.PermissionUtils

private const val REQUEST_GETLOCATIONINFO = 10

private val PERMISSION_GETLOCATIONINFO = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION)

fun UpLoadShopInfoActivity.getLocationInfoWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this,*PERMISSION_GETLOCATIONINFO)) {
        getLocationInfo()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_GETLOCATIONINFO, REQUEST_GETLOCATIONINFO)
    }
}

/**
 * Other request codes are ignored, and a denial ends the flow without any further call.
 */
fun UpLoadShopInfoActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_GETLOCATIONINFO -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                getLocationInfo()
            }
        }
    }
}
