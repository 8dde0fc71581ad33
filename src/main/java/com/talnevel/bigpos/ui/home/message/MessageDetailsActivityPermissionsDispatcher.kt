/*
 * Runs the CALL_PHONE permission flow for MessageDetailsActivity. callPhoneWithPermissionCheck
 * calls at once when the permission is held; otherwise it stores a pending request and either
 * shows the rationale or asks the system. onRequestPermissionsResult then completes or denies that
 * request when the system answers.
 */
@file:JvmName("MessageDetailsActivityPermissionsDispatcher")

package com.talnevel.bigpos.ui.home.message

import android.support.v4.app.ActivityCompat

import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

internal val PERMISSION_CALLPHONE = arrayOf("android.permission.CALL_PHONE")

/**
 * The same code must be used when requesting and when matching the result below.
 */
internal const val REQUEST_CALLPHONE = 4

/**
 * A single file-level slot, so only one pending call exists at a time, and a new check replaces
 * any earlier one.
 */
private var PENDING_CALLPHONE: GrantableRequest? = null

fun MessageDetailsActivity.callPhoneWithPermissionCheck(tel: String?) {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_CALLPHONE)) {
        callPhone(tel)
    } else {
        PENDING_CALLPHONE = MessageDetailsActivityCallPhonePermissionRequest(this, tel)
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CALLPHONE)) {
            PENDING_CALLPHONE?.let {
                rationaleForPhone(it)
            }
        } else {
            ActivityCompat.requestPermissions(this, PERMISSION_CALLPHONE, REQUEST_CALLPHONE)
        }
    }
}

fun MessageDetailsActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CALLPHONE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_CALLPHONE?.grant()
            } else {
                deniedForPhone()
            }
            // Cleared after either outcome, so a later result with this code finds nothing to
            // grant.
            PENDING_CALLPHONE = null
        }
    }
}
