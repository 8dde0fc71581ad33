/*
 * Runs getLocationInfo only once fine-location permission is held. The check runs it at once,
 * shows a rationale with a resumable request, or asks the system directly. The result callback
 * then either runs it or falls back to deniedForCamera.
 */
@file:JvmName("ChooseMerchantNoActivityPermissionsDispatcher")

package com.talnevel.bigpos.ui.merchant

import android.support.v4.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

/**
 * 第三方动态权限注解框架
 */
internal val PERMISSION_GETLOCATIONINFO = arrayOf("android.permission.ACCESS_FINE_LOCATION")
internal val REQUEST_GETLOCATIONINFO = 0

fun ChooseMerchantNoActivity.getLocationInfoWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_GETLOCATIONINFO)) {
        getLocationInfo()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_GETLOCATIONINFO)) {
        rationaleForCamera(ChooseMerchantNoActivityGetLocationInfoPermissionRequest(this))
    } else {
        // The activity has to pass its permission results to onRequestPermissionsResult below,
        // where they are matched by request code 0.
        ActivityCompat.requestPermissions(this, PERMISSION_GETLOCATIONINFO, REQUEST_GETLOCATIONINFO)
    }
}

fun ChooseMerchantNoActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_GETLOCATIONINFO -> {
            // Every grant result must be granted, and an empty result array goes to
            // deniedForCamera.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                getLocationInfo()
            } else {
                deniedForCamera()
            }
        }
    }
}
