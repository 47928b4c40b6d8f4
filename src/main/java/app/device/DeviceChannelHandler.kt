/*
 * Answers Dart calls on the "methodDeviceChannel" channel with device facts and one UI action:
 * hiding the soft keyboard, an emulator guess, the secure Android ID and the default time zone ID.
 * The constructor registers the handler, so the channel is live as soon as the object exists. The
 * emulator guess runs three stages in order: build fields, then named properties, then interface
 * MAC addresses. It returns true at the first match.
 */
package app.device

import android.app.Activity
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import java.net.NetworkInterface
import java.time.ZoneId
import java.util.Collections
import java.util.TimeZone

class DeviceChannelHandler constructor(
    val activity: Activity,
    messenger: BinaryMessenger
) : MethodCallHandler {
    val channel: MethodChannel = MethodChannel(messenger, "methodDeviceChannel")

    init {
        channel.setMethodCallHandler(this)
    }

    private fun hideKeyboard() {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the keyboard using the decor view's window token rather than a focused view's
        // token.
        imm.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
    }

    /**
     * Returns one colon-separated uppercase hex string per interface, or an empty list if
     * enumerating the interfaces throws.
     */
    private fun getMacAddresses(): List<String> {
        return try {
            val interfaces = NetworkInterface.getNetworkInterfaces()
            Collections.list(interfaces).map { networkInterface ->
                val macBytes = networkInterface.hardwareAddress ?: return@map ""
                // Each byte prints as two hex digits, and negative bytes print as their unsigned
                // value. For example, bytes 2, 0, 0, 0, 0, 0 give "02:00:00:00:00:00".
                macBytes.joinToString(":") { byte -> "%02X".format(byte) }
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    private fun isEmulator(): Boolean {
        // listOf evaluates every check eagerly before any is tested, and a single true is enough.
        val buildChecks = listOf(
            Build.FINGERPRINT.startsWith("google/sdk_gphone_"),
            Build.FINGERPRINT.startsWith("generic"),
            Build.FINGERPRINT.startsWith("unknown"),
            Build.MODEL.contains("Emulator"),
            Build.MODEL.contains("Android SDK built for x86"),
            Build.MODEL.contains("google_sdk"),
            Build.MODEL.contains("BlueStacks"),
            Build.MODEL.contains("Nox"),
            Build.MODEL.contains("Memu"),
            Build.MANUFACTURER.contains("Genymotion"),
            Build.MANUFACTURER.contains("BlueStacks"),
            Build.MANUFACTURER.contains("Nox"),
            Build.MANUFACTURER.contains("Memu"),
            (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")),
            "google_sdk" == Build.PRODUCT,
            Build.HARDWARE.contains("goldfish"),
            Build.HARDWARE.contains("ranchu"),
            Build.HARDWARE.contains("vbox86"),
            Build.HARDWARE.contains("bluestacks"),
            Build.HARDWARE.contains("nox"),
            Build.HARDWARE.contains("memu"),
            Build.PRODUCT.contains("sdk"),
            Build.PRODUCT.contains("google_sdk"),
            Build.PRODUCT.contains("sdk_google"),
            Build.PRODUCT.contains("sdk_x86"),
            Build.PRODUCT.contains("vbox86p"),
            Build.PRODUCT.contains("nox"),
            Build.PRODUCT.contains("memu"),
            Build.BOARD == "goldfish",
            Build.HOST.startsWith("android-build"),
            Build.TAGS.contains("test-keys")
        )

        if (buildChecks.any { it }) return true

        val envVariables = listOf(
            System.getProperty("ro.kernel.qemu"),
            System.getProperty("ro.hardware"),
            System.getProperty("ro.product.device"),
            System.getProperty("ro.product.brand"),
            System.getProperty("ro.product.model"),
            System.getProperty("ro.product.manufacturer")
        )

        // Null values count as no match because of the == true comparisons.
        if (envVariables.any { it?.contains("goldfish") == true
                || it?.contains("bluestacks") == true
                || it?.contains("nox") == true
                || it?.contains("memu") == true}) return true

        // This stage is reached only when the earlier stages found nothing. Any interface
        // reporting one of these two exact strings counts as an emulator.
        if (getMacAddresses().any{ it == "00:00:00:00:00:00" || it == "02:00:00:00:00:00"}) return true

        return false
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "closeKeyboard" -> {
                hideKeyboard()
                result.success(null)
            }
            "isEmulator" -> {
                result.success(isEmulator())
            }
            "infoUuid" -> {
                // The value may be null, which reaches Dart as null.
                result.success(Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID));
            }
            "zoneID" -> {
                // ZoneId needs API 26, so older devices fall back to TimeZone. Both branches give
                // an ID string.
                result.success(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ZoneId.systemDefault().id else TimeZone.getDefault().id)
            }
            else -> result.notImplemented()
        }
    }
}
