/*
 * Sends method calls over AirbridgePlugin's switch and web-interface channels and checks their
 * effect on Airbridge.Interface state. The plugin is added to a FlutterEngine, which attaches it
 * and so registers both channels before any test call. The switch test toggles tracking, blocks
 * and then allows a tracking item, and checks that an unknown item name changes nothing. The
 * web-interface test checks that missing arguments give a null success instead of an error.
 */
package co.ab180.airbridge.flutter

import android.app.Application
import co.ab180.airbridge.Airbridge
import co.ab180.airbridge.common.AirbridgeTrackingBlocklist
import co.ab180.airbridge.flutter.AirbridgePlugin.Companion.SWITCH_CHANNEL
import co.ab180.airbridge.flutter.AirbridgePlugin.Companion.WEB_INTERFACE_CHANNEL
import io.flutter.embedding.engine.FlutterEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AirbridgePluginTest {
    private val engine = FlutterEngine(RuntimeEnvironment.getApplication()).apply {
        // Adding the plugin to engine.plugins attaches it to this engine, whose executor the tests
        // call through.
        plugins.add(AirbridgePlugin())
    }
    private val dart = engine.dartExecutor

    @Test
    fun switchesAndTrackingItemsReachTheSdk() {
        assertEquals("success", dart.dartCall(SWITCH_CHANNEL, "stopTracking", null).status)
        // stopTracking must be reflected at once by isTrackingEnabled.
        assertEquals(false, dart.dartCall(SWITCH_CHANNEL, "isTrackingEnabled", null).value)
        dart.dartCall(SWITCH_CHANNEL, "startTracking", null)
        assertEquals(true, dart.dartCall(SWITCH_CHANNEL, "isTrackingEnabled", null).value)

        val item = AirbridgeTrackingBlocklist.values().first()
        // The item name is sent upper-cased, so the plugin is expected to match it regardless of
        // case.
        dart.dartCall(SWITCH_CHANNEL, "blockTrackingItem", mapOf("item" to item.value.uppercase()))
        assertTrue(item in Airbridge.Interface.blockedItems)
        // An unknown name still reports success but leaves the block list unchanged.
        val unknown = dart.dartCall(SWITCH_CHANNEL, "allowTrackingItem", mapOf("item" to "no such item"))
        assertEquals("success", unknown.status)
        assertTrue(item in Airbridge.Interface.blockedItems)
        dart.dartCall(SWITCH_CHANNEL, "allowTrackingItem", mapOf("item" to item.value))
        assertFalse(item in Airbridge.Interface.blockedItems)

        // resetSDK is not among the switch methods handled here.
        assertEquals("notImplemented", dart.dartCall(SWITCH_CHANNEL, "resetSDK", null).status)
    }

    @Test
    fun webInterfaceAnswersEveryCallAndAMissingArgumentWithNull() {
        val script = dart.dartCall(WEB_INTERFACE_CHANNEL, "createWebInterfaceScript",
            mapOf("webToken" to "token", "postMessageScript" to "post(payload);"))
        // The expected script comes from the SDK itself, so the plugin must pass both arguments
        // through unchanged.
        assertEquals(
            Airbridge.Interface.createWebInterfaceScript("token", "post(payload);"),
            script.value
        )

        dart.dartCall(WEB_INTERFACE_CHANNEL, "handleWebInterfaceCommand", mapOf("command" to "event"))
        // The command string must reach the SDK as given.
        assertEquals("event", Airbridge.Interface.handledCommands.last())

        // Without postMessageScript the call still succeeds, with a null value rather than an
        // error.
        val missing = dart.dartCall(WEB_INTERFACE_CHANNEL, "createWebInterfaceScript", mapOf("webToken" to "token"))
        assertEquals("success", missing.status)
        assertEquals(null, missing.value)
        // A null argument map for handleWebInterfaceCommand also succeeds.
        assertEquals("success", dart.dartCall(WEB_INTERFACE_CHANNEL, "handleWebInterfaceCommand", null).status)
    }
}
