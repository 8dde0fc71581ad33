/*
 * Reports whether the user allows this app's notifications, through
 * NotificationManagerCompat.areNotificationsEnabled.
 */
package com.talnevel.bigpos.util

import android.content.Context
import android.support.v4.app.NotificationManagerCompat

object NotificationUtils {

    /**
     * 通知权限是否打开
     */
    fun isNotificationEnabled(context: Context): Boolean =
            NotificationManagerCompat.from(context).areNotificationsEnabled()
}
