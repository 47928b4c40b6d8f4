/*
 * Tests SmsRetrieverChannelHandler and SmsReceiver. Phone-number hint results and retrieved SMS
 * text must reach Dart, channel calls must reply, and the app hash must be computed from the
 * signing certificates. The handler is wired to the activity, a DartExecutor and an
 * ActivityResultDispatcher at construction, so activity results are fed in through the dispatcher
 * instead of a running activity. Calls sent to Dart are read back from the executor's invocation
 * log as method and argument pairs. The handler's receiver is reached through reflection on its
 * private smsReceiver field and called directly.
 */
package app.device

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.os.Looper
import com.brisavik.kride_util.util.SmsReceiver
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import io.flutter.embedding.engine.dart.DartExecutor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SmsRetrieverTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val dart = DartExecutor()
    private val dispatcher = ActivityResultDispatcher()
    /**
     * The handler is built with this dispatcher, so dispatchActivityResult below reaches it.
     */
    private val handler = SmsRetrieverChannelHandler(activity, dart, dispatcher)

    /**
     * Builds an SMS_RETRIEVED broadcast holding a Status with the given code and a message extra,
     * which may be null.
     */
    private fun smsIntent(status: Int, message: String?) = Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
        .putExtra(SmsRetriever.EXTRA_STATUS, Status(status))
        .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message)

    private fun sent() = dart.getInvocations().map { it.method to it.arguments }

    @Test
    fun phoneHintResultAndRetrievedSmsReachDart() {
        val hint = Intent().putExtra("phone_number_hint_result", "+821012345678")
        // The hint's success status is stored as a serialized parcelable extra under "status",
        // next to the phone number.
        SafeParcelableSerializer.serializeToIntentExtra(Status.RESULT_SUCCESS, hint, "status")
        // The cancelled result sends nothing; only the RESULT_OK dispatch below produces the
        // single phoneNumberSuccess entry.
        dispatcher.dispatchActivityResult(10000, Activity.RESULT_CANCELED, hint)
        dispatcher.dispatchActivityResult(10000, Activity.RESULT_OK, hint)

        val receiver = SmsRetrieverChannelHandler::class.java.getDeclaredField("smsReceiver")
            .apply { isAccessible = true }.get(handler) as SmsReceiver
        receiver.onReceive(activity, smsIntent(CommonStatusCodes.SUCCESS, "<#> 123456 abc"))
        // Entries appear in the order they happened: the hint first, then the SMS with its text
        // unchanged.
        assertEquals(listOf("phoneNumberSuccess" to "+821012345678", "receiveSMS" to "<#> 123456 abc"), sent())
    }

    @Test
    fun retrieverCallsReplyAndAFailedHintIsReported() {
        // Each of these calls replies at once; the hint request fails later, off the test thread.
        assertEquals("success", dart.dartCall("smsRetrieverChannel", "startRetriever", null).status)
        assertEquals("success", dart.dartCall("smsRetrieverChannel", "phoneNumber", null).status)
        assertEquals("notImplemented", dart.dartCall("smsRetrieverChannel", "unknown", null).status)
        // Without Play services the hint task fails, on Play services' own thread.
        for (i in 0 until 50) {
            if (dart.getInvocations().isNotEmpty()) break
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // A failed hint is sent as phoneNumberFail with null arguments, and nothing else is sent.
        assertEquals(listOf("phoneNumberFail" to null), sent())
    }

    @Test
    fun getHashHashesTheSigningCertificates() {
        val signature = Signature("0123456789abcdef")
        // Replaces the package's signing info, so getHash has exactly one known certificate to
        // hash.
        shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName).signingInfo =
            SigningInfo().also { shadowOf(it).setSignatures(arrayOf(signature)) }
        val hashes = dart.dartCall("smsRetrieverChannel", "getHash", null).value
        // The expected value comes from the same helper, so this checks the channel wiring and
        // that the answer is a one-element list.
        assertEquals(listOf(AppSignatureHelper.computeHash(activity.packageName, signature.toCharsString())), hashes)
        assertEquals(11, (hashes as List<*>)[0].toString().length)
    }

    @Test
    fun smsReceiverPassesMessagesAndTimeoutsOnly() {
        val events = mutableListOf<String?>()
        val receiver = SmsReceiver().apply {
            setListener(object : SmsListener {
                override fun onSmsReceived(message: String?) { events.add(message) }
                override fun onTimeout() { events.add("timeout") }
            })
        }
        receiver.onReceive(activity, smsIntent(CommonStatusCodes.SUCCESS, "code 42"))
        // A success with no message still passes null to onSmsReceived.
        receiver.onReceive(activity, smsIntent(CommonStatusCodes.SUCCESS, null))
        receiver.onReceive(activity, smsIntent(CommonStatusCodes.TIMEOUT, null))
        // Other status codes are dropped, even when a message is present.
        receiver.onReceive(activity, smsIntent(CommonStatusCodes.API_NOT_CONNECTED, "ignored"))
        // An intent with a different action is ignored despite its success status.
        receiver.onReceive(activity, Intent("other.action").putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS)))
        assertEquals(listOf("code 42", null, "timeout"), events)
    }
}
