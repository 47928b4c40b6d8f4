/*
 * Drives TiaraPlugin through Flutter method channels on a Robolectric application, calling them
 * the way Dart would. setUp clears o_2.trackers and TiaraPlugin.trackerKey, then binds
 * plugin.SdkInitHandler to kride_util and TiaraPlugin to the Tiara channel, so every test starts
 * with no registered tracker. initialize sends key_initialize with Tiara settings and must run
 * before trackEvent records anything, while updateUserProfile works without it. The tests then
 * check what reached the object returned by o_2.d through its sent and tracked lists.
 */
package analytics.tiara

import M4.o_2
import android.app.Application
import com.kakao.tiara.data.Click
import com.kakao.tiara.data.Deployment
import com.kakao.tiara.data.LogBuilder
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.JSONMethodCodec
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TiaraPluginTest {
    private lateinit var dart: DartExecutor
    /**
     * This is the same name MainActivityTest expects MainActivity to register.
     */
    private val tiara = constants.DataKeys.newTiaraChannelName()

    @Before
    fun setUp() {
        o_2.trackers.clear()
        // trackerKey is static state, so without this reset a key set by an earlier test's
        // initialize would carry over.
        TiaraPlugin.trackerKey = ""
        val app = RuntimeEnvironment.getApplication()
        dart = FlutterEngine(app).dartExecutor
        // Registered as KrideUtilPlugin.onAttachedToEngine does.
        MethodChannel(dart, "kride_util", JSONMethodCodec.INSTANCE).setMethodCallHandler(plugin.SdkInitHandler(app))
        // Both channels use the JSON codec, so the tests can pass JSONObject arguments directly.
        MethodChannel(dart, tiara, JSONMethodCodec.INSTANCE).setMethodCallHandler(TiaraPlugin())
    }

    private fun initialize(): o_2 {
        // tiara_domain also becomes the key the plugin stores and the key o_2.d is looked up by
        // below.
        val settings = JSONObject().put("tiara_domain", "svc.example").put("tiara_key", "k1")
            .put("tiara_service_version", 3).put("tiara_timeout", 30).put("tiara_deployment", "production")
        val reply = dart.dartCall("kride_util", "key_initialize", JSONObject().put("key_newTiaraData", settings))
        assertEquals("success", reply.status)
        // The object is looked up by the domain given above, and !! fails the test if nothing was
        // registered.
        return o_2.d("svc.example")!!
    }

    /**
     * Fails unless the call reports success; it does not check what was tracked.
     */
    private fun track(json: String) = assertEquals("success", dart.dartCall(tiara, "trackEvent", JSONObject(json)).status)

    @Test
    fun initializeSetsUpTheSdkAndRegistersATrackerUnderTheDomain() {
        val tracker = initialize()
        assertEquals("svc.example", TiaraPlugin.trackerKey)
        // Only deployment and timeout are expected in the settings fields, with "production"
        // parsed into Deployment.PRODUCTION.
        assertEquals(mapOf("i" to Deployment.PRODUCTION, "j" to 30), o_2.settings!!.fields)
        assertTrue(tracker.i() != null)
        assertTrue(tracker.sent.isEmpty())
    }

    @Test
    fun updateUserProfileCreatesAndSendsThenUpdatesInPlace() {
        val args = JSONObject().put("userId", "u1").put("birthday", "1990").put("adId", "ad1")
        assertEquals("success", dart.dartCall(tiara, "updateUserProfile", args).status)
        // No tracker yet: the profile is built, registered (under "" before initialize) and sent.
        val tracker = o_2.d("")!!
        val profile = tracker.i()!!
        // On creation the profile is the only thing sent.
        assertEquals(listOf<Any>(profile), tracker.sent)
        assertEquals("ad1", profile.c())

        val update = JSONObject().put("birthday", "2000").put("limitAdTracking", true)
        dart.dartCall(tiara, "updateUserProfile", update)
        // The second call changes the existing profile instead of building a new one, and sends
        // nothing more, so sent stays at one entry.
        assertSame(profile, tracker.i())
        assertEquals(1, tracker.sent.size)
        // Only limitAdTracking was given: the ad id is kept from the profile.
        assertEquals("ad1", profile.c())
        assertTrue(profile.o())
        // The new birthday overwrites the first one under the key u.
        assertEquals("2000", profile.fields["u"])
    }

    @Test
    fun trackEventTracksTheLogAndSendsItOnlyWhenAsked() {
        // Before initialize the call still reports success, but the tracker found afterwards has
        // recorded nothing.
        track("""{"logName":"early","logType":"Event"}""")
        val tracker = initialize()
        assertTrue(tracker.tracked.isEmpty())

        track("""{"logName":"home","logType":"Pageview","sendNow":true,"page":"main","actionKind":"Click",
            "click":{"layer1":"top","ordNum":2},"customProps":{"a":1},"bucket":{"bucketId":"b","bucketVariant":"v",
            "experimentId":"e","experimentVariant":"x","experimentIdType":"USER"}}""")
        track("""{"logName":"later","logType":"Event"}""")

        // Only the Pageview call set sendNow, so exactly one LogBuilder is in sent; the later
        // Event was only tracked.
        val sent = tracker.sent.filterIsInstance<LogBuilder>().single()
        assertTrue(sent is N4.e_2)
        assertEquals("home", sent.name)
        assertEquals("main", sent.fields["page"])
        // Click fields come back as strings, so ordNum 2 becomes "2".
        assertEquals(mapOf("layer1" to "top", "ordNum" to "2"), (sent.fields["click"] as Click).fields)
        assertEquals(mapOf("a" to "1"), sent.fields["customProps"])
        // Of the five bucket keys, only bucketId and bucketVariant are expected on the log, in
        // that order.
        assertEquals(listOf("b", "v"), sent.fields["bucket"])
        assertEquals("later", tracker.tracked.last().name)
    }

    @Test
    fun eachLogTypeGetsItsBuilderAndIncompleteCallsTrackNothing() {
        val tracker = initialize()
        // linkedMapOf keeps insertion order, which must match the order of tracked; Event and
        // Ecommerce share one builder class.
        val types = linkedMapOf("Pageview" to N4.e_2::class, "Event" to N4.b_2::class, "ViewImp" to N4.g_2::class,
            "Ecommerce" to N4.b_2::class, "Usage" to N4.f_2::class, "Extra" to N4.c_2::class, "Location" to N4.d_2::class)
        for (type in types.keys) track("""{"logName":"n","logType":"$type"}""")
        assertEquals(types.values.toList(), tracker.tracked.map { it::class })

        // An unknown logType, a missing logName and a missing logType each still report success
        // but track nothing, so the count stays at seven.
        track("""{"logName":"n","logType":"Unknown"}""")
        track("""{"logType":"Event"}""")
        track("""{"logName":"n"}""")
        assertEquals(types.size, tracker.tracked.size)
        // Without locationEnabled the location map (null when absent) goes through the one-argument form.
        assertTrue(tracker.tracked.all { it.fields.containsKey("location") && it.fields["location"] == null })
    }

    @Test
    fun malformedFieldsFailTheCallAndLeaveNothingTracked() {
        val tracker = initialize()
        // An actionKind that is not a known value makes the call report error.
        assertEquals("error", dart.dartCall(tiara, "trackEvent", JSONObject("""{"logName":"n","logType":"Event","actionKind":"nope"}""")).status)
        // locationEnabled together with a latitude and longitude object is also expected to fail
        // the call.
        assertEquals("error", dart.dartCall(tiara, "trackEvent", JSONObject("""{"logName":"n","logType":"Event","locationEnabled":true,"location":{"latitude":1,"longitude":2}}""")).status)
        // Neither failing call may leave a half-built log tracked.
        assertTrue(tracker.tracked.isEmpty())
    }

    @Test
    fun applyParamsReadsEverythingBeforeChangingTheBuilder() {
        val builder = initialize().y("n")
        val json = JSONObject("""{"page":"p","section":"s","search":"not an object"}""")
        // The invalid search value comes after a valid page and section, and the empty field map
        // afterwards shows that nothing was applied before the failure.
        assertTrue(runCatching { TiaraPlugin().applyParams(builder, json) }.isFailure)
        assertTrue(builder.fields.isEmpty())
    }
}
