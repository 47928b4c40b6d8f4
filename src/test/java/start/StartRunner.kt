package start

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The start: launches the app as Android would (Robolectric reads the manifest, creates
 * MainApplication, then MainActivity), with the replacement server started and the library pointed
 * at it, then plays the Dart side from the JSON-lines file named by -Dkride.script, printing each
 * reply and every call the app makes to Dart. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
class StartRunner {

    @Test
    fun run() {
        val script = File(System.getProperty("kride.script") ?: error("-Dkride.script=<file of JSON lines> is required"))
        val start = Start()
        try {
            script.readLines().filter { it.isNotBlank() && !it.trimStart().startsWith("//") }.forEach { start.step(it) }
        } finally {
            start.finish()
        }
    }
}
