/*
 * Answers calls from a Flutter method channel named "methodUtilChannel" with device and system
 * information for the Dart side. Constructing the handler registers it on the channel, and from
 * then on onMethodCall maps each method name to a helper and sends exactly one reply per call. The
 * helpers read state through the activity given to the constructor (window, insets, package
 * manager, input service) or from global Build and network data. isEmulator runs three checks in
 * order (Build fields, properties, MAC addresses) and stops at the first one that matches.
 */
package app.deviceinfo

import android.app.Activity
import android.content.Context
import android.graphics.Insets
import android.graphics.Point
import android.os.Build
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.net.NetworkInterface
import java.time.ZoneId
import java.util.Collections
import java.util.TimeZone

/** Flutter "methodUtilChannel" 메서드 채널 핸들러 */
class DeviceUtilHandler(
    val activity: Activity,
    messenger: BinaryMessenger
) : MethodChannel.MethodCallHandler {

    /// The MethodChannel that will the communication between Flutter and native Android
    val channel: MethodChannel = MethodChannel(messenger, "methodUtilChannel")


    /**
     * Registering here means that constructing the handler is enough to start receiving calls; a
     * later handler set on the same channel name replaces this one.
     */
    init{
        channel.setMethodCallHandler(this)
    }

    // ////////////// SYSTEM ////////////////
    // 1) 키보드 숨김
    fun hideKeyboard() {
        // The window token of the activity's decor view is used, so the keyboard is hidden for
        // this activity's window whatever view currently has focus.
        val imm =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
    }

    // 2) 네비게이션 높이
    fun getNavigationBarHeight(activity: Activity): Int {
        // From API R, the bottom inset of the navigation bars is read; rootWindowInsets is null
        // before the decor view is attached, and then the result is 0.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowInsets: WindowInsets? = activity.window.decorView.rootWindowInsets
            val insets: Insets? = windowInsets?.getInsets(@Suppress("DEPRECATION") WindowInsets.Type.navigationBars())
            insets?.bottom ?: 0
        } else {
            // Before R, the height comes from the real display size minus the usable height, e.g.
            // a real height of 2400 and a usable height of 2274 give 126 pixels.
            val usableHeight = activity.resources.displayMetrics.heightPixels
            val display = activity.windowManager.defaultDisplay
            val realSize = Point()
            display.getRealSize(realSize)
            realSize.y - usableHeight
        }
    }

    // 3) HW 주소
    fun getHardwareAddresses(): List<String> {
        // Each interface becomes one entry, with each byte written as two uppercase hex digits
        // joined by colons; interfaces with no hardware address give "", and any exception gives
        // an empty list.
        return try {
            Collections.list(NetworkInterface.getNetworkInterfaces())
                .map { intf ->
                    intf.hardwareAddress?.joinToString(":") { byte ->
                        "%02X".format(byte)
                    } ?: ""
                }
        } catch (ex: Exception) {
            listOf()
        }
    }

    // ////////////// 패키지 설치 여부 ////////////////
    fun isAppInstalled(packageName: String?): Boolean {
        // LaunchIntentForPackage가 null이 아니면 대략 설치되었다고 판단
        if (packageName == null) return false
        // An installed package with no launcher activity also returns false, because only the
        // presence of a launch intent is tested.
        val pm = activity.packageManager
        val launchIntent = pm.getLaunchIntentForPackage(packageName)
        return (launchIntent != null)
    }

    // ////////////// 에뮬레이터(시뮬레이터) 여부 ////////////////
    fun isEmulator(): Boolean {
        // 1) Build 값 체크
        val fingerprint = Build.FINGERPRINT
        val model = Build.MODEL
        val manufacturer = Build.MANUFACTURER
        val brand = Build.BRAND
        val device = Build.DEVICE
        val product = Build.PRODUCT
        val hardware = Build.HARDWARE
        val host = Build.HOST
        val tags = Build.TAGS
        val board = Build.BOARD

        // All string checks are case-sensitive, so lowercase patterns such as "nox" match only
        // lowercase values.
        val isVendorFingerprint = fingerprint.startsWith("google/sdk_gphone_")
                || fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")

        val isVendorModel = model.contains("Emulator")
                || model.contains("Android SDK built for x86")
                || model.contains("google_sdk")
                || model.contains("BlueStacks")
                || model.contains("Nox")
                || model.contains("Memu")

        val isVendorManufacturer = manufacturer.contains("Genymotion")
                || manufacturer.contains("BlueStacks")
                || manufacturer.contains("Nox")
                || manufacturer.contains("Memu")

        // Both brand and device must start with "generic"; either one alone does not count.
        val isVendorBrand = brand.startsWith("generic") && device.startsWith("generic")

        val isVendorHardware = hardware.contains("goldfish")
                || hardware.contains("ranchu")
                || hardware.contains("vbox86")
                || hardware.contains("bluestacks")
                || hardware.contains("nox")
                || hardware.contains("memu")

        val isVendorProduct = product == "google_sdk"
                || product.contains("sdk")
                || product.contains("google_sdk")
                || product.contains("sdk_google")
                || product.contains("sdk_x86")
                || product.contains("vbox86p")
                || product.contains("nox")
                || product.contains("memu")

        val isVendorBoard = board == "goldfish"
        val isHostCheck = host.startsWith("android-build")
        val isTagsCheck = tags.contains("test-keys")

        // 위 중 하나라도 true이면 에뮬레이터로 간주
        val buildCheckResult = isVendorFingerprint
                || isVendorModel
                || isVendorManufacturer
                || isVendorBrand
                || isVendorHardware
                || isVendorProduct
                || isVendorBoard
                || isHostCheck
                || isTagsCheck

        // The property and MAC checks run only when no Build field matched.
        if (buildCheckResult) return true

        // 2) Property 목록 체크
        val propList = listOf(
            System.getProperty("ro.kernel.qemu"),
            System.getProperty("ro.hardware"),
            System.getProperty("ro.product.device"),
            System.getProperty("ro.product.brand"),
            System.getProperty("ro.product.model"),
            System.getProperty("ro.product.manufacturer")
        )
        // Null property values are skipped, so an empty or unset list gives false here.
        val propHit = propList.any { prop ->
            prop != null && (prop.contains("goldfish")
                    || prop.contains("bluestacks")
                    || prop.contains("nox")
                    || prop.contains("memu"))
        }
        if (propHit) return true

        // 3) MAC 주소 체크
        val blacklistMac = listOf("00:00:00:00:00:00", "02:00:00:00:00:00")
        // The empty strings that getHardwareAddresses returns for interfaces without an address
        // never match the listed values.
        val macList = getHardwareAddresses() // MAC 주소들
        val macHit = macList.any { it in blacklistMac }
        return macHit
    }

    /**
     * Each branch replies exactly once, through success or notImplemented; an unknown method name
     * reaches the else branch.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // MethodChannel에서 호출된 메소드명 비교
        // 예: result.success() 또는 result.success(메시지)로 Dart측에 응답
        when (call.method) {
            "navigationBarHeight" -> {
                result.success(getNavigationBarHeight(activity))
            }
            "zoneID" -> {
                // Both branches return an ID such as "Asia/Seoul"; java.time is used only from API
                // O, where it exists.
                result.success(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ZoneId.systemDefault().id
                    } else {
                        TimeZone.getDefault().id
                    }
                )
            }
            "isEmulator" -> {
                result.success(isEmulator())
            }
            "installApp" -> {
                // Dart에서 packageName(String)을 넘겨준다고 가정
                // MethodCall에서 직접 arguments 사용:
                val packageName = call.argument<String>("packageName")
                // A missing or non-string "packageName" argument becomes null, so the reply is
                // false.
                val installed = isAppInstalled(packageName)
                result.success(installed)
            }

            "closeKeyboard" -> {
                hideKeyboard()
                // success(null) completes the Dart call, which would otherwise never get a result.
                result.success(null)
            }

            else -> result.notImplemented()
        }
    }
}
