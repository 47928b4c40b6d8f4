// Stand-in for the airbridge SDK's entry point (co.ab180.airbridge.Airbridge, not served by Maven
// Central): the switches and blocked tracking items are kept in memory, web-interface commands are
// recorded in order.
package co.ab180.airbridge

import co.ab180.airbridge.common.AirbridgeTrackingBlocklist

object Airbridge {
    object Interface {
        @Volatile private var sdkEnabled = true
        @Volatile private var trackingEnabled = true
        @Volatile private var inAppPurchaseTrackingEnabled = true

        /** Items currently blocked from tracking. */
        val blockedItems: MutableSet<AirbridgeTrackingBlocklist> = mutableSetOf()

        /** Web-interface commands handled so far, oldest first. */
        val handledCommands: MutableList<String> = mutableListOf()

        @JvmStatic fun enableSDK() { sdkEnabled = true }
        @JvmStatic fun disableSDK() { sdkEnabled = false }
        @JvmStatic fun isSDKEnabled(): Boolean = sdkEnabled

        @JvmStatic fun startTracking() { trackingEnabled = true }
        @JvmStatic fun stopTracking() { trackingEnabled = false }
        @JvmStatic fun isTrackingEnabled(): Boolean = trackingEnabled

        @JvmStatic fun startInAppPurchaseTracking() { inAppPurchaseTrackingEnabled = true }
        @JvmStatic fun stopInAppPurchaseTracking() { inAppPurchaseTrackingEnabled = false }
        @JvmStatic fun isInAppPurchaseTrackingEnabled(): Boolean = inAppPurchaseTrackingEnabled

        @JvmStatic fun allowTrackingItem(item: AirbridgeTrackingBlocklist) { blockedItems.remove(item) }
        @JvmStatic fun blockTrackingItem(item: AirbridgeTrackingBlocklist) { blockedItems.add(item) }

        /** A script that hands web events to the page's post-message script under the web token. */
        @JvmStatic
        fun createWebInterfaceScript(webToken: String, postMessageScript: String): String =
            "window.AirbridgeNative = { token: ${quote(webToken)}, " +
                "postMessage: function (payload) { $postMessageScript } };"

        @JvmStatic
        fun handleWebInterfaceCommand(command: String) {
            if (sdkEnabled) handledCommands.add(command)
        }

        private fun quote(s: String) = "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\""
    }
}
