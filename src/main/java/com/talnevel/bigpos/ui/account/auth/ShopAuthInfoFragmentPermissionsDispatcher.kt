/*
 * Wraps getLocationInfo behind a fine-location permission check. If the permission is already
 * held, the check calls getLocationInfo at once; otherwise it requests the permission with code 8,
 * and the result handler calls getLocationInfo only when every grant passes.
 */
@file:JvmName("ShopAuthInfoFragmentPermissionsDispatcher")

package com.talnevel.bigpos.ui.account.auth

import permissions.dispatcher.PermissionUtils

private val REQUEST_GETLOCATIONINFO = 8

private val PERMISSION_GETLOCATIONINFO = arrayOf( "android.permission.ACCESS_FINE_LOCATION")


fun ShopAuthInfoFragment.getLocationInfoWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(activity , *PERMISSION_GETLOCATIONINFO)) {
        getLocationInfo()
    } else {
        requestPermissions( PERMISSION_GETLOCATIONINFO ,REQUEST_GETLOCATIONINFO)
    }
}

fun ShopAuthInfoFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_GETLOCATIONINFO -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                getLocationInfo()
            }
            // Any request code other than 8 is ignored, and a denied request starts no location.
            return
        }
    }
}
