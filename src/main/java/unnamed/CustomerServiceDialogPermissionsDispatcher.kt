/*
 * Chooses the call action by permission state: it dials if already granted, shows the rationale
 * when the system advises one, and otherwise requests CALL_PHONE under REQUEST_CALL. The result
 * dials only when every grant result is positive and otherwise reports denial; other request codes
 * are ignored.
 */
package unnamed

import android.Manifest

import permissions.dispatcher.PermissionUtils

internal val PERMISSION_CALL = arrayOf(Manifest.permission.CALL_PHONE)
internal val REQUEST_CALL = 1

fun CustomerServiceDialog.callWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this.activity, *PERMISSION_CALL)) {
        call()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CALL)) {
        rationaleForCamera(CustomerServiceDialogCallPermissionRequest(this))
    } else {
        requestPermissions(PERMISSION_CALL, REQUEST_CALL)
    }
}


fun CustomerServiceDialog.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CALL -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                call()
            } else {
                deniedForCamera()
            }
        }
    }
}
