package com.talnevel.bigpos

import android.app.Activity
import com.talnevel.bigpos.ui.account.login.LoginActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The README's start command (not part of the test suite: the name matches no test pattern):
 * `mvn -o -q test -Dtest=StartApp` starts the back-end stand-in, launches the app from its launcher activity under
 * Robolectric, follows it through the splash to the login screen and prints each screen with its visible texts.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val server = StubBackend.server
        // The account gets an opened merchant, so logging in with the printed credentials reaches
        // the main screen.
        server.account.add("13800000000", "123456").let { server.account.openMerchant(it.phone, "演示商户") }
        println("stand-in back end on https://127.0.0.1:${server.port}/epos-app-api/ (demo login 13800000000 / 123456)")
        var screen: Activity = AppScreens.launch()
        println(AppScreens.describe(screen))
        // Follows each started screen in turn. A chain that never reaches login fails in waitFor
        // after 15s.
        while (screen !is LoginActivity) {
            AppScreens.waitFor { shadowOf(screen).peekNextStartedActivity() != null }
            // This consumes the intent peeked above, so the same screen is not started twice.
            screen = AppScreens.start(shadowOf(screen).nextStartedActivity)
            println(AppScreens.describe(screen))
        }
    }
}
