package com.talnevel.bigpos

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.squareup.picasso.PicassoProvider
import com.talnevel.bigpos.service.ddpush.service.UenUDPService
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Drives the app as a user does: from the launcher, following the screens it starts; what a screen shows. */
object AppScreens {
    /** What the system does as the app's process starts and Robolectric leaves out: the manifest's Picasso provider created (Picasso takes its context from it). */
    fun startProcess() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    /** The launcher activity of the manifest, started as the home screen would (binding the push service gets the service's binder). */
    fun launch(): Activity = RuntimeEnvironment.getApplication().let {
        startProcess()
        // Bound before launch, so the main screen's bindService finds the binder that was
        // registered.
        bindPushService()
        start(it.packageManager.getLaunchIntentForPackage(it.packageName)!!)
    }

    /** The push service the main screen binds: created as binding it does, it answers with its binder. */
    fun bindPushService() = RuntimeEnvironment.getApplication().let {
        val push = Robolectric.buildService(UenUDPService::class.java).create().get()
        // Robolectric hands this binder to any bindService for that component instead of running
        // the service.
        shadowOf(it).setComponentNameAndServiceForBindService(ComponentName(it, UenUDPService::class.java), push.onBind(null))
    }

    /**
     * Controllers of every activity opened through start, newest last, kept for closeAll.
     */
    private val started = mutableListOf<ActivityController<*>>()

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity =
            Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).also { started += it }.setup().get()

    /** Closes the screens started (so none stays subscribed to the app's events for later tests). */
    fun closeAll() {
        // Closed newest first. Screens already destroyed, for example finished ones, are skipped.
        started.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        started.clear()
    }

    /** Runs the main looper, its clock moving on, until [done] holds (replies of the stand-in, delayed messages). */
    fun waitFor(timeoutMs: Long = 15000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting on the screen" }
            // Each round moves the looper clock on by 50ms, so delayed posts fire without real
            // waiting. The timeout counts real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // Gives background threads, such as network replies, time between rounds.
            Thread.sleep(5)
        }
    }

    /** The screen [from] starts next (waiting for it), started as the system would; it must be a [cls]. */
    fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        var intent: Intent? = null
        waitFor {
            // the system's permission prompt is not a screen of the app
            intent = shadowOf(from).nextStartedActivity?.takeUnless { it.action == PackageManager.ACTION_REQUEST_PERMISSIONS }
            intent != null
        }
        // The failure message shows the whole intent, to tell which screen was started instead.
        assertEquals("$intent", cls.name, intent!!.component?.className)
        return cls.cast(start(intent!!))
    }

    /** The texts shown under [view]: labels, buttons, typed text, or the hint of an empty field. */
    fun texts(view: View?): List<String> = when {
        // A hidden view and its children contribute nothing.
        view == null || !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        // An empty field reports its hint in brackets, for example "[请输入登录密码]".
        view is EditText && view.text.isEmpty() -> listOfNotNull(view.hint?.toString()?.let { "[$it]" })
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        else -> emptyList()
    }

    /** The dialog on top of the screen, if one shows. */
    fun dialog(): android.app.Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** Which screen shows and its visible texts (a dialog over it on a line of its own). */
    fun describe(activity: Activity): String =
            "${activity.javaClass.simpleName}: ${texts(activity.window.decorView).joinToString(" | ")}" +
                    (dialog()?.let { "\n  dialog: ${texts(it.window?.decorView).joinToString(" | ")}" } ?: "")
}
