package deeplink

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

/**
 * Hands deep links and notification payloads to Dart on "deeplink_channel" as onLink(link). A link
 * that Dart does not take (it arrives before Dart listens, as on a cold start) is kept until Dart
 * asks for it with getInitialLink.
 */
class DeepLinkPlugin(messenger: BinaryMessenger) {

    init {
        channel = MethodChannel(messenger, CHANNEL).apply {
            setMethodCallHandler { call, result ->
                when (call.method) {
                    "getInitialLink" -> {
                        val link = pendingLink
                        pendingLink = null
                        result.success(link)
                    }
                    else -> result.notImplemented()
                }
            }
        }
    }

    companion object {
        private const val CHANNEL = "deeplink_channel"

        private var channel: MethodChannel? = null

        @Volatile
        private var pendingLink: String? = null

        fun handleLink(link: String) {
            pendingLink = link
            channel?.invokeMethod("onLink", link, object : MethodChannel.Result {
                override fun success(result: Any?) {
                    if (pendingLink == link) pendingLink = null
                }

                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}

                override fun notImplemented() {}
            })
        }
    }
}
