/*
 * Bridges Flutter method calls to Airbridge SDK switches: turning the SDK on or off, turning
 * tracking on or off, turning in-app purchase tracking on or off, reading each of those states,
 * and allowing or blocking single tracking items. Each handler is a lambda that takes the call's
 * argument map and a MethodChannel.Result. The init block registers all of them with a
 * MethodStream under their call names. Handlers that change state reply null once the SDK call
 * returns, and the query handlers reply with the SDK's boolean.
 */
package co.ab180.airbridge.flutter.module

import co.ab180.airbridge.Airbridge
import co.ab180.airbridge.common.AirbridgeTrackingBlocklist
import co.ab180.airbridge.flutter.architecture.MethodStream
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel
import java.util.Locale

class SwitchInteractor(binding: FlutterPlugin.FlutterPluginBinding, name: String) {

    /**
     * Built from the constructor's binding and name; it receives the handler map in init and is
     * what attach and detach act on.
     */
    private val stream = MethodStream(binding, name)

    private val enableSDK: (Map<String, Any?>, MethodChannel.Result) -> Unit = { _, result ->
        Airbridge.Interface.enableSDK()
        result.success(null)
    }

    private val disableSDK: (Map<String, Any?>, MethodChannel.Result) -> Unit = { _, result ->
        Airbridge.Interface.disableSDK()
        result.success(null)
    }

    private val isSDKEnabled: (Map<String, Any?>, MethodChannel.Result) -> Unit = { _, result ->
        result.success(Airbridge.Interface.isSDKEnabled())
    }

    private val startTracking: (Map<String, Any?>, MethodChannel.Result) -> Unit = { _, result ->
        Airbridge.Interface.startTracking()
        result.success(null)
    }

    private val stopTracking: (Map<String, Any?>, MethodChannel.Result) -> Unit = { _, result ->
        Airbridge.Interface.stopTracking()
        result.success(null)
    }

    private val isTrackingEnabled: (Map<String, Any?>, MethodChannel.Result) -> Unit = { _, result ->
        result.success(Airbridge.Interface.isTrackingEnabled())
    }

    private val startInAppPurchaseTracking: (Map<String, Any?>, MethodChannel.Result) -> Unit = { _, result ->
        Airbridge.Interface.startInAppPurchaseTracking()
        result.success(null)
    }

    private val stopInAppPurchaseTracking: (Map<String, Any?>, MethodChannel.Result) -> Unit = { _, result ->
        Airbridge.Interface.stopInAppPurchaseTracking()
        result.success(null)
    }

    private val isInAppPurchaseTrackingEnabled: (Map<String, Any?>, MethodChannel.Result) -> Unit = { _, result ->
        result.success(Airbridge.Interface.isInAppPurchaseTrackingEnabled())
    }

    /**
     * A missing or non-string "item" still gets a null reply, so the Dart caller's future
     * completes instead of hanging.
     */
    private val allowTrackingItem: (Map<String, Any?>, MethodChannel.Result) -> Unit = lambda@{ arguments, result ->
        val trackingItem = arguments["item"] as? String
        if (trackingItem == null) {
            result.success(null)
            return@lambda
        }
        // A name that matches no blocklist entry is silently ignored, and the caller still
        // receives success(null), so it cannot tell whether anything changed.
        convertAirbridgeTrackingBlocklist(trackingItem)?.let { airbridgeTrackingBlocklist ->
            Airbridge.Interface.allowTrackingItem(airbridgeTrackingBlocklist)
        }
        result.success(null)
    }

    /**
     * Same flow as allowTrackingItem, but the matched entry is passed to blockTrackingItem.
     */
    private val blockTrackingItem: (Map<String, Any?>, MethodChannel.Result) -> Unit = lambda@{ arguments, result ->
        val trackingItem = arguments["item"] as? String
        if (trackingItem == null) {
            result.success(null)
            return@lambda
        }
        convertAirbridgeTrackingBlocklist(trackingItem)?.let { airbridgeTrackingBlocklist ->
            Airbridge.Interface.blockTrackingItem(airbridgeTrackingBlocklist)
        }
        result.success(null)
    }

    /**
     * Scans values() in declaration order and returns the first entry whose value equals item
     * ignoring case, or null if none match; for example "ABC" matches an entry whose value is
     * "abc".
     */
    private fun convertAirbridgeTrackingBlocklist(item: String): AirbridgeTrackingBlocklist? {
        for (airbridgeTrackingBlocklist in AirbridgeTrackingBlocklist.values()) {
            // Locale.ROOT keeps lowercasing independent of the device locale, so a Turkish locale
            // cannot turn "I" into a dotless i and break a match.
            if (airbridgeTrackingBlocklist.value.lowercase(Locale.ROOT) == item.lowercase(Locale.ROOT)) {
                return airbridgeTrackingBlocklist
            }
        }
        return null
    }

    /**
     * Kotlin runs property initializers and init blocks in source order, so this block must stay
     * below the handler properties or the map would hold nulls.
     */
    init {
        stream.setMethods(
            mapOf(
                "enableSDK" to enableSDK,
                "disableSDK" to disableSDK,
                "isSDKEnabled" to isSDKEnabled,
                "startTracking" to startTracking,
                "stopTracking" to stopTracking,
                "isTrackingEnabled" to isTrackingEnabled,
                "startInAppPurchaseTracking" to startInAppPurchaseTracking,
                "stopInAppPurchaseTracking" to stopInAppPurchaseTracking,
                "isInAppPurchaseTrackingEnabled" to isInAppPurchaseTrackingEnabled,
                "allowTrackingItem" to allowTrackingItem,
                "blockTrackingItem" to blockTrackingItem
            )
        )
    }


    /**
     * Registration already happened in init, so attach only connects the prepared stream, and
     * detach disconnects it.
     */
    fun attach() = stream.attach()

    fun detach() = stream.detach()
}
