/*
 * Carries a pending CALL_PHONE request from the rationale dialog: proceed asks the system for the
 * permission, and cancel reports it as denied. The dialog is held weakly, so both methods do
 * nothing once it is gone.
 */
package unnamed

import android.annotation.SuppressLint

import java.lang.ref.WeakReference

import permissions.dispatcher.PermissionRequest

internal class CustomerServiceDialogCallPermissionRequest internal constructor(target: CustomerServiceDialog) : PermissionRequest {
    private val weakTarget: WeakReference<CustomerServiceDialog> = WeakReference(target)

    @SuppressLint("NewApi")
    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_CALL, REQUEST_CALL)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.deniedForCamera()
    }
}
