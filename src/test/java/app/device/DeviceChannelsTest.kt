/*
 * Calls the telephone, device and util method channels as Dart would and checks their answers
 * against values set on Robolectric shadows. Each handler is built with the activity and a
 * DartExecutor, and must register itself on its channel during construction, because the tests
 * never register it. Shadow values for the SIM, the network, the Android id and the build
 * fingerprint are set before the handler is built. Method names a handler does not know must
 * report notImplemented.
 */
package app.device

import android.app.Activity
import android.app.Application
import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import app.deviceinfo.DeviceUtilHandler
import io.flutter.embedding.engine.dart.DartExecutor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceChannelsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh executor with no
     * handlers left over from other tests.
     */
    private val dart = DartExecutor()

    @Test
    fun telephoneChannelAnswersSimAndNetworkValues() {
        shadowOf(activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).apply {
            setNetworkCountryIso("kr")
            setSimState(TelephonyManager.SIM_STATE_READY)
            setNetworkOperatorName("KT")
            setSimCountryIso("kr")
            setSimOperatorName("olleh")
        }
        // The handler is not kept in a variable; only its channel registration is exercised.
        TelephonyChannelHandler(activity, dart)
        val answers = listOf("telephoneCountryIso", "telephoneMethodSimState", "telephoneMethodOperatorName",
            "telephoneMethodSimCountryIso", "telephoneMethodSimOperatorName").map { dart.dartCall("telephoneChannel", it, null).value }
        // SIM state comes back as the TelephonyManager integer constant, and the other answers
        // come back as strings.
        assertEquals(listOf("kr", TelephonyManager.SIM_STATE_READY, "KT", "kr", "olleh"), answers)
        assertEquals("notImplemented", dart.dartCall("telephoneChannel", "unknown", null).status)
    }

    @Test
    fun deviceChannelAnswersZoneUuidEmulatorAndKeyboard() {
        Settings.Secure.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        // With this generic fingerprint, isEmulator is expected to answer true below.
        ShadowBuild.setFingerprint("generic/sdk_x86/generic_x86")
        DeviceChannelHandler(activity, dart)
        // zoneID is expected to equal the JVM's default zone id.
        assertEquals(ZoneId.systemDefault().id, dart.dartCall("methodDeviceChannel", "zoneID", null).value)
        assertEquals("a1b2c3", dart.dartCall("methodDeviceChannel", "infoUuid", null).value)
        assertEquals(true, dart.dartCall("methodDeviceChannel", "isEmulator", null).value)
        // closeKeyboard returns no value, so only a successful reply is checked.
        assertEquals("success", dart.dartCall("methodDeviceChannel", "closeKeyboard", null).status)
        assertEquals("notImplemented", dart.dartCall("methodDeviceChannel", "unknown", null).status)
    }

    @Test
    fun utilChannelFindsLaunchableAppsAndAnswersTheNavigationBarHeight() {
        val handler = DeviceUtilHandler(activity, dart)
        // installApp answers whether a package can be launched: true for this app, false for an
        // unknown package name.
        assertEquals(true, dart.dartCall("methodUtilChannel", "installApp", mapOf("packageName" to activity.packageName)).value)
        assertEquals(false, dart.dartCall("methodUtilChannel", "installApp", mapOf("packageName" to "no.such.app")).value)
        // The expected height comes from the handler's own method, so this checks that the channel
        // forwards it, not the height itself.
        assertEquals(handler.getNavigationBarHeight(activity), dart.dartCall("methodUtilChannel", "navigationBarHeight", null).value)
        // The util channel gives the same zoneID answer as the device channel.
        assertEquals(ZoneId.systemDefault().id, dart.dartCall("methodUtilChannel", "zoneID", null).value)
    }
}
