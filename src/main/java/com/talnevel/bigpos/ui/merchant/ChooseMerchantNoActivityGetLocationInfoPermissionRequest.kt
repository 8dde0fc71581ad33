/*
 * Lets the permission framework resume or abandon the location-permission request for
 * ChooseMerchantNoActivity. It holds the activity only weakly, so a pending request does not keep
 * the screen alive.
 */
package com.talnevel.bigpos.ui.merchant

import android.support.v4.app.ActivityCompat
import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

/**
 * 第三方动态权限注解框架
 */
internal class ChooseMerchantNoActivityGetLocationInfoPermissionRequest(target: ChooseMerchantNoActivity) : PermissionRequest {
    private val weakTarget: WeakReference<ChooseMerchantNoActivity> = WeakReference(target)

    override fun proceed() {
        // If the activity has already been garbage-collected, nothing is requested and nothing is
        // reported.
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, PERMISSION_GETLOCATIONINFO, REQUEST_GETLOCATIONINFO)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.deniedForCamera()
    }
}
