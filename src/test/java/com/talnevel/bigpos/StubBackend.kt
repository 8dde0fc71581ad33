package com.talnevel.bigpos

import com.talnevel.bigpos.core.listener.SimpleDataResponseListener
import com.talnevel.bigpos.core.net.exception.ApiException
import com.talnevel.stub.BackendServer
import org.robolectric.shadows.ShadowLooper

/** The back-end stand-in for tests: started once, the app pointed at it through `bigpos.host`. */
object StubBackend {
    /**
     * Lazy, so the server starts once per JVM and is shared by every test class.
     */
    private val started: BackendServer by lazy { BackendServer().start() }

    /** The running stand-in; call it before the app's first request (e.g. in @Before). */
    val server: BackendServer
        get() = started.also { System.setProperty("bigpos.host", "127.0.0.1:${it.port}") }

    /** Runs the main looper (where replies arrive) until [done] holds. */
    fun await(timeoutMs: Long = 30000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "no reply from the stand-in in time" }
            // Runs only what is queued now, without moving the clock on as AppScreens.waitFor
            // does.
            ShadowLooper.idleMainLooper()
            Thread.sleep(5)
        }
    }

    /** A model call made as presenters make it: returns what reaches `success`, throws what reaches `error`. */
    @Suppress("UNCHECKED_CAST")
    fun <T> reply(request: ((SimpleDataResponseListener<T>) -> Unit) -> Unit): T {
        var out: Any? = null
        var done = false
        // Either callback ends the wait. If both run, the later value is the one kept.
        request { it.success { out = it; done = true }; it.error { out = it; done = true } }
        await { done }
        // An ApiException is rethrown. Any other value is cast unchecked to T, so a wrong T fails
        // only where the result is used.
        return if (out is ApiException) throw out as ApiException else out as T
    }
}
