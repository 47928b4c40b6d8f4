/*
 * Bridges the "smsRetrieverChannel" Dart channel to the SMS Retriever and phone number hint APIs.
 * Dart calls that start work get an immediate null success. The real outcomes come back later as
 * calls into Dart: "receiveSMS" from the broadcast receiver, and "phoneNumberSuccess",
 * "phoneNumberFail" or "phoneNumberCancel" from the hint flow. The hint result returns through the
 * activity, so it reaches this class only if the shared dispatcher is given the activity's
 * results. The receiver is registered only after the retriever task succeeds, and it is removed on
 * "stopRetriever".
 */
package app.device

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.activity.result.IntentSenderRequest
import com.google.android.gms.auth.api.identity.GetPhoneNumberHintIntentRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.brisavik.kride_util.util.SmsReceiver
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler

class SmsRetrieverChannelHandler constructor(
    val activity: Activity,
    messenger: BinaryMessenger,
    activityResultDispatcher: ActivityResultDispatcher
) :
    MethodCallHandler {
    val channel: MethodChannel = MethodChannel(messenger, "smsRetrieverChannel")
    private val smsReceiver: SmsReceiver
    private val retrieverClient: SmsRetrieverClient

    init {
        smsReceiver = SmsReceiver()
        retrieverClient = SmsRetriever.getClient(activity)
        channel.setMethodCallHandler(this)
        activityResultDispatcher.addListener(object : ActivityResultListener {
            override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
                // 10000 must match the request code in launchPhoneHintIntent. Results with any
                // other code, or with a result other than RESULT_OK, are dropped.
                if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
                     intent?.let { data ->
                         val phoneNumber: String = Identity.getSignInClient(activity)
                             .getPhoneNumberFromIntent(data)
                         channel.invokeMethod("phoneNumberSuccess", phoneNumber)
                     }
                }
            }
        })
        smsReceiver.setListener(object : SmsListener {
            override fun onSmsReceived(message: String?) {
                channel.invokeMethod("receiveSMS", message)
            }
            // Dart is told nothing when the receiver reports a timeout.
            override fun onTimeout() {}
        })
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when(call.method) {
            "startRetriever" -> {
                startRetriever()
                result.success(null)
            }
            "phoneNumber" -> {
                requestPhoneNumberHint()
                result.success(null)
            }
            "getHash" -> {
                // Returns the app hash list, which is empty if reading the signatures fails.
                result.success(AppSignatureHelper.getAppSignatures(activity))
            }
            "stopRetriever" -> {
                unregisterSmsReceiver()
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

    /**
     * Success launches the system picker. If the hint task fails or is cancelled, Dart is told
     * right away.
     */
    fun requestPhoneNumberHint() {
        val request = GetPhoneNumberHintIntentRequest.builder().build()
        Identity.getSignInClient(activity)
            .getPhoneNumberHintIntent(request)
            .addOnSuccessListener { pendingIntent: PendingIntent ->
                launchPhoneHintIntent(
                    pendingIntent
                )
            }
            .addOnFailureListener { e: Exception -> onPhoneNumberFailure(e) }
            .addOnCanceledListener { onPhoneNumberCancel() }
    }

    /**
     * Starts the picker for a result under request code 10000, which the dispatcher listener in
     * init waits for.
     */
    private fun launchPhoneHintIntent(intent: PendingIntent) {
        activity.startIntentSenderForResult(
            IntentSenderRequest.Builder(intent).build().intentSender,
            10000,
            null,
            0,
            0,
            0
        )
    }

    private fun onPhoneNumberFailure(e: Exception) {
        channel.invokeMethod("phoneNumberFail", null)
        e.printStackTrace()
    }

    private fun onPhoneNumberCancel() {
        channel.invokeMethod("phoneNumberCancel", null)
    }

    fun startRetriever() {
        // If the retriever fails to start, no receiver is registered and Dart is not told.
        retrieverClient.startSmsRetriever().addOnSuccessListener { aVoid: Void? ->
            registerSmsReceiver(aVoid)
        }
    }

    private fun registerSmsReceiver(aVoid: Void?) {
        val intentFilter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
        // API 26 and above takes a flags argument. Both branches require senders to hold
        // SmsRetriever.SEND_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.registerReceiver(
                smsReceiver,
                intentFilter,
                SmsRetriever.SEND_PERMISSION,
                null,
                Context.RECEIVER_EXPORTED
            )
        } else {
            activity.registerReceiver(smsReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null)
        }
    }

    fun unregisterSmsReceiver() {
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered,
        // for example when "stopRetriever" comes before a successful start.
        activity.unregisterReceiver(smsReceiver)
    }
}
