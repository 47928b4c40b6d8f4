package com.solvidor

import android.os.Looper
import com.solvidor.android_core.VGClientInitConfig
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.SolvidorServer

/** Starts the replacement server, points the library at it and returns a client config for it. */
internal fun serverConfig() = SolvidorServer.useForLibrary().let {
    VGClientInitConfig().apply { enableWebsocketInvites = true }
}

internal val context get() = RuntimeEnvironment.getApplication()

/** Listeners are posted to the main looper: idles it until [done] holds. */
internal fun await(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
