/*
 * Drives the started app in place of both Android and Dart. Each test sends JSON lines to
 * start.step, which stand for channel calls, Dart replies, location fixes and permission results.
 * It then reads the replies, and the calls the app made to Dart from start.toDart. Each test gets
 * its own Start, and finish runs after every test, whether it passed or failed.
 */
package start

import permission.PermissionStatus
import android.Manifest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** What the start does in Android's and Dart's place, through the started app. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val start = Start()

    @After
    fun finish() = start.finish()

    /**
     * Calls a method on foregroundChannel/action, with args given as raw JSON (the literal null by
     * default); the !! makes the test fail when step gives no reply.
     */
    private fun action(method: String, args: String = "null") =
        start.step("""{"channel":"foregroundChannel/action","method":"$method","args":$args}""")!!

    /**
     * Answers request code 110 for POST_NOTIFICATIONS with one grant result, where Android uses 0
     * for granted and -1 for denied.
     */
    private fun notificationPermission(grant: Int) =
        start.step("""{"permissionResult":{"requestCode":110,"permissions":["${Manifest.permission.POST_NOTIFICATIONS}"],"grantResults":[$grant]}}""")

    @Test
    fun foregroundServiceSendsLocationsOnceDartAnswersOnStart() {
        // Fine location is granted through Robolectric's shadow application before the service
        // starts.
        shadowOf(start.activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        start.step("""{"dartReply":{"method":"onStart","result":null}}""")
        assertEquals(true, action("startService", """{"callbackHandle":7,"interval":1000}""").value)
        assertEquals(true, action("isRunningService").value)
        start.step("""{"channel":"foregroundChannel/overlay","engine":"cacheEngine","method":"initialize","args":null}""")
        start.step("""{"location":{"provider":"gps","latitude":37.4979,"longitude":127.0276,"accuracy":12,"bearing":90}}""")
        // single fails unless exactly one onLocation call went to Dart; of the fix, only latitude,
        // longitude and bearing (as the Double 90.0) are expected to be forwarded.
        val sent = start.toDart.single { it.method == "onLocation" }
        assertEquals(mapOf("latitude" to 37.4979, "longitude" to 127.0276, "bearing" to 90.0), sent.arguments)

        assertEquals(true, action("stopService").value)
        assertEquals(false, action("isRunningService").value)
    }

    @Test
    fun aSecondNotificationPermissionRequestIsAskedAgain() {
        val first = action("requestNotificationPermission")
        notificationPermission(-1)
        // A -1 result is expected to resolve the first request to PERMANENTLY_DENIED, compared by
        // its ordinal.
        assertEquals(PermissionStatus.PERMANENTLY_DENIED.ordinal, first.value)

        val second = action("requestNotificationPermission")
        // After that denial, a second request must stay pending until a new result comes, not be
        // answered from the earlier one.
        assertEquals("pending", second.status)
        notificationPermission(0)
        assertEquals(PermissionStatus.GRANTED.ordinal, second.value)
        assertEquals(PermissionStatus.GRANTED.ordinal, action("checkNotificationPermission").value)
    }
}
