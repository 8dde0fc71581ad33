/*
 * Holds a pending CALL_PHONE request for MessageDetailsActivity, together with the number to dial.
 * proceed asks the system for the permission, cancel reports the denial and grant places the call.
 * The activity is held only weakly, so each of these does nothing once it has been collected.
 */
package com.talnevel.bigpos.ui.home.message

import android.support.v4.app.ActivityCompat

import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest

internal class MessageDetailsActivityCallPhonePermissionRequest(target: MessageDetailsActivity, private val tel: String?) : GrantableRequest {

    private val weakTarget: WeakReference<MessageDetailsActivity> = WeakReference(target)

    override fun proceed() {
        val target = this.weakTarget.get() ?: return

        ActivityCompat.requestPermissions(target, PERMISSION_CALLPHONE, REQUEST_CALLPHONE)
    }

    override fun cancel() {
        val target = this.weakTarget.get() ?: return

        target.deniedForPhone()
    }

    override fun grant() {
        val target = this.weakTarget.get() ?: return

        target.callPhone(tel)
    }
}
