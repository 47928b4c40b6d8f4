/*
 * Answers five Dart method names on "telephoneChannel" with network and SIM details read from
 * TelephonyManager, and replies notImplemented to anything else. Each getter looks the service up
 * again on every call, so no manager is kept between calls.
 */
package app.device

import android.app.Activity
import android.content.Context
import android.telephony.TelephonyManager
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler

class TelephonyChannelHandler constructor(
    val activity: Activity,
    messenger: BinaryMessenger
) : MethodCallHandler {
    val channel: MethodChannel

    /**
     * Registration happens at construction, so calls can arrive as soon as the object exists.
     */
    init {
        channel = MethodChannel(messenger, "telephoneChannel")
        channel.setMethodCallHandler(this)
    }

    /**
     * Operator and country values come from the network the device is currently registered on, not
     * from the SIM.
     */
    fun getNetworkOperatorName(): String {
        val tm = activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return tm.networkOperatorName
    }

    fun getNetworkCountryIso(): String {
        val tm = activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return tm.networkCountryIso
    }

    fun getSimCountryIso(): String {
        val tm = activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return tm.simCountryIso
    }

    fun getSimOperatorName(): String {
        val tm = activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return tm.simOperatorName
    }

    /**
     * Returns the raw TelephonyManager SIM state constant, so Dart must map the integer itself.
     */
    fun getSimState(): Int {
        val tm = activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return tm.simState
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when(call.method) {
            "telephoneCountryIso" -> result.success(getNetworkCountryIso())
            "telephoneMethodSimState" -> result.success(getSimState())
            "telephoneMethodOperatorName" -> result.success(getNetworkOperatorName())
            "telephoneMethodSimCountryIso" -> result.success(getSimCountryIso())
            "telephoneMethodSimOperatorName" -> result.success(getSimOperatorName())
            else -> result.notImplemented()
        }
    }
}
