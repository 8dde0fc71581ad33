/*
 * Gates HomeFragment's getLocationInfo behind the fine-location permission. The check runs it at
 * once when the permission is already held, and otherwise requests it under code 3. The fragment
 * must forward its permission result to onRequestPermissionsResult.
 */
@file:JvmName("HomeFragmentPermissionsDispatcher")

package com.talnevel.bigpos.ui.main.home

import permissions.dispatcher.PermissionUtils

private val PERMISSION_GETLOCATIONINFO = arrayOf("android.permission.ACCESS_FINE_LOCATION")

private val REQUEST_GETLOCATIONINFO = 3

fun HomeFragment.getLocationInfoWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this.activity, *PERMISSION_GETLOCATIONINFO)) {
        getLocationInfo()
    } else {
        requestPermissions(PERMISSION_GETLOCATIONINFO, REQUEST_GETLOCATIONINFO)
    }
}

fun HomeFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    // Any other request code is ignored, and a denied request does nothing, so location is fetched
    // only after a grant.
    when (requestCode) {
        REQUEST_GETLOCATIONINFO -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                getLocationInfo()
            }
        }
    }
}
