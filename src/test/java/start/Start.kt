/*
 * Runs the app under Robolectric and plays a script of JSON steps against it; each step is one
 * JSON object, and the first matching key in step's when decides what happens. Property
 * initializers and init blocks run in the order written. The server and the Dart listener and
 * fallback handler are therefore in place before MainActivity is built, and calls the app makes
 * during startup are recorded. Every step ends with settle, which keeps cycling through the
 * looper, services, started activities and pending replies until its time is up. finish prints the
 * replies that never came and tears everything down.
 */
package start

import android.app.Activity
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import com.brisavik.kride.MainActivity
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.Values
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import server.SolvidorServer
import java.util.concurrent.ConcurrentHashMap

/**
 * The app as Android runs it, with the Dart side played by JSON-line steps (see the README): the
 * replacement server is started and the library pointed at it, then MainApplication and MainActivity
 * start. After each step Android's part is done: the services the app asked to start are created
 * and given their commands, activities it starts are handed on or printed, and permission requests
 * are answered through the activity's result dispatch.
 */
class Start {
    /**
     * Channel calls waiting for their reply, each labelled channel.method for printing; settle
     * drops each one once it is done.
     */
    private val pending = mutableListOf<Pair<String, DartExecutor.Reply>>()
    /**
     * Results for Dart methods, keyed by method name: dartReply steps fill it and the default
     * handler reads it.
     */
    private val dartReplies = ConcurrentHashMap<String, Any>()
    /**
     * Live services by class name, in the order they were first started; a later start of the same
     * class reuses the controller.
     */
    private val services = linkedMapOf<String, ServiceController<out Service>>()
    /**
     * Permission request intents by request code, waiting for a permissionResult step.
     */
    private val permissionRequests = mutableMapOf<Int, Intent>()
    /**
     * Start id for each startCommand, counting up across all services.
     */
    private var startId = 0

    /** Every call the app made to Dart, in order. */
    val toDart: MutableList<DartExecutor.Invocation> = java.util.Collections.synchronizedList(mutableListOf())

    init {
        // Runs before the activity is built by the property initializer below.
        println("server: " + SolvidorServer.useForLibrary())
        DartExecutor.setInvocationListener {
            toDart += it
            println("to dart: ${it.channel}.${it.method} ${Values.toJsonText(it.arguments)}")
        }
        // Dart answers the methods a dartReply step names, and has no handler for the others.
        DartExecutor.setDefaultDartHandler { call, result ->
            if (dartReplies.containsKey(call.method)) result.success(Values.toStandard(dartReplies[call.method]))
            else result.notImplemented()
        }
    }

    /**
     * Built after the init block above, so the invocation listener and fallback handler already
     * exist during setup.
     */
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity: MainActivity = controller.get()

    init {
        println("started: ${activity.application.javaClass.name}, ${activity.javaClass.name}")
    }

    /** Plays one step; a channel step returns the reply Dart gets. */
    fun step(line: String): DartExecutor.Reply? {
        println("> $line")
        // A line with both a channel and a view key is a channel step, since the when checks
        // channel first.
        val step = JSONObject(line)
        var reply: DartExecutor.Reply? = null
        when {
            step.has("channel") -> {
                // An empty engine means the activity's own engine; otherwise the engine cached
                // under that id, which must exist.
                val engine = step.optString("engine", "")
                val executor = if (engine.isEmpty()) activity.flutterEngine!!.dartExecutor
                else FlutterEngineCache.getInstance()[engine]!!.dartExecutor
                val label = "${step.getString("channel")}.${step.getString("method")}"
                // A JSON null args value is passed on as null.
                reply = executor.dartCall(step.getString("channel"), step.getString("method"), step.opt("args").takeIf { it != JSONObject.NULL })
                // Kept until settle sees the reply done and prints it.
                pending += label to reply
            }
            step.has("view") -> {
                val registry = activity.flutterEngine!!.platformViewRegistry
                // Creates the view directly through the activity engine's registry with the step's
                // id and args.
                val view = registry.createView(step.getString("view"), step.getInt("id"), step.opt("args").takeIf { it != JSONObject.NULL })
                println("view ${step.getInt("id")}: ${view.view?.javaClass?.name}")
            }
            // Hands the intent to the running activity as a new intent.
            step.has("intent") -> controller.newIntent(intentOf(step.getJSONObject("intent")))
            step.has("activityResult") -> {
                val r = step.getJSONObject("activityResult")
                val data = r.optJSONObject("data")?.let { intentOf(it) }
                // onActivityResult is protected on Activity, so it is reached through reflection.
                Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
                    .apply { isAccessible = true }
                    .invoke(activity, r.getInt("requestCode"), r.getInt("resultCode"), data)
            }
            step.has("permissionResult") -> permissionResult(step.getJSONObject("permissionResult"))
            step.has("dartReply") -> {
                val r = step.getJSONObject("dartReply")
                // A missing result is stored as JSONObject.NULL, because ConcurrentHashMap does
                // not accept null values.
                dartReplies[r.getString("method")] = r.opt("result") ?: JSONObject.NULL
            }
            step.has("location") -> {
                val l = step.getJSONObject("location")
                // The provider defaults to GPS; accuracy and bearing are set only when given, and
                // the fix is stamped with the current wall and elapsed time.
                val fix = Location(l.optString("provider", LocationManager.GPS_PROVIDER)).apply {
                    latitude = l.getDouble("latitude")
                    longitude = l.getDouble("longitude")
                    if (l.has("accuracy")) accuracy = l.getDouble("accuracy").toFloat()
                    if (l.has("bearing")) bearing = l.getDouble("bearing").toFloat()
                    time = System.currentTimeMillis()
                    elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                }
                shadowOf(activity.getSystemService(LocationManager::class.java)).simulateLocation(fix)
            }
            step.has("server") -> println("server: " + server(step.getJSONObject("server")))
            // Waits the given milliseconds; the settle after every step adds 200 ms more.
            step.has("idle") -> settle(step.getLong("idle"))
            else -> println("unknown step")
        }
        settle(200)
        return reply
    }

    /** Ends the run: the replies still missing are printed, the services and the activity stopped. */
    fun finish() {
        settle(200)
        // Any entry still pending is a call Dart never answered.
        pending.forEach { (label, _) -> println("reply $label: no reply") }
        // Both hooks are set on DartExecutor itself, not on an instance, so they are cleared here.
        DartExecutor.setInvocationListener(null)
        DartExecutor.setDefaultDartHandler(null)
        services.values.forEach { it.destroy() }
        // The activity goes through pause, stop and destroy in lifecycle order.
        controller.pause().stop().destroy()
    }

    /** Runs the main looper and background work for [ms], printing replies as they arrive. */
    fun settle(ms: Long) {
        // The do-while runs the loop body at least once, even for 0 ms.
        val end = System.currentTimeMillis() + ms
        do {
            shadowOf(Looper.getMainLooper()).idle()
            runServices()
            startedActivities()
            // Prints and removes each finished reply; unfinished ones stay for a later pass.
            pending.removeAll { (label, reply) ->
                if (!reply.isDone) return@removeAll false
                println("reply $label: " + when (reply.status) {
                    "success" -> "success ${Values.toJsonText(reply.value)}"
                    "error" -> "error ${reply.errorCode} ${reply.errorMessage} ${Values.toJsonText(reply.errorDetails)}"
                    else -> reply.status
                })
                true
            }
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
    }

    /** Creates each service the app started and hands it the command; destroys it once stopped. */
    private fun runServices() {
        val app = shadowOf(activity.application)
        while (true) {
            // Drains every start request queued since the last pass.
            val intent = app.nextStartedService ?: break
            // A start intent without a component is skipped.
            val name = intent.component?.className ?: continue
            // The first start creates the service with that intent; later starts of the same class
            // reuse it.
            val service = services.getOrPut(name) {
                println("service created: $name")
                Robolectric.buildService(Class.forName(name).asSubclass(Service::class.java), intent).create()
            }
            // Every start gets a new id, 1, 2, 3 and so on across the run.
            service.withIntent(intent).startCommand(0, ++startId)
        }
        while (true) {
            val intent = app.nextStoppedService ?: break
            // A stop request destroys and forgets the service; a class that is not tracked is
            // ignored.
            services.remove(intent.component?.className)?.destroy()?.also { println("service destroyed: ${intent.component?.className}") }
        }
        // A service that stopped itself is destroyed and removed as well.
        services.entries.removeAll { (name, service) ->
            shadowOf(service.get()).isStoppedBySelf.also { if (it) service.destroy().also { println("service destroyed: $name") } }
        }
    }

    /**
     * A start of MainActivity goes to the running one (single top, as launchApp asks); a permission
     * request is kept for its result; any other activity is printed.
     */
    private fun startedActivities() {
        val shadow = shadowOf(activity)
        // Pops started activities until none are left, then handles them in reverse of the order
        // they were taken.
        val started = generateSequence { shadow.nextStartedActivityForResult }.toList().asReversed()
        // Also clears the shadow's queue of started activities, so the same starts are not picked
        // up on the next pass.
        shadow.clearNextStartedActivities()
        for (next in started) {
            val intent = next.intent
            when {
                intent.component == ComponentName(activity, MainActivity::class.java) -> {
                    println("to MainActivity: ${intent.toUri(0)}")
                    controller.newIntent(intent)
                }
                intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS -> {
                    // Kept by request code until a permissionResult step answers it.
                    permissionRequests[next.requestCode] = intent
                    println("permission request ${next.requestCode}: ${intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)?.toList()}")
                }
                else -> println("activity started: ${intent.toUri(0)}" + if (next.requestCode >= 0) " for result ${next.requestCode}" else "")
            }
        }
    }

    /** Marks each permission granted or denied, then answers the request of that code, if any. */
    private fun permissionResult(r: JSONObject) {
        val permissions = r.getJSONArray("permissions").let { a -> Array(a.length()) { a.getString(it) } }
        val grants = r.getJSONArray("grantResults").let { a -> IntArray(a.length()) { a.getInt(it) } }
        val app = shadowOf(activity.application)
        permissions.forEachIndexed { i, permission ->
            if (grants.getOrNull(i) == PackageManager.PERMISSION_GRANTED) app.grantPermissions(permission) else app.denyPermissions(permission)
        }
        // Without a matching pending request the grants still apply, but no result is delivered.
        val request = permissionRequests.remove(r.getInt("requestCode"))
            ?: return println("no permission request ${r.getInt("requestCode")} in progress")
        // Delivered as RESULT_OK with the permission names and grant results as extras.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, grants))
    }

    private fun intentOf(json: JSONObject): Intent = Intent(json.optString("action", null)).apply {
        json.optString("data", "").takeIf { it.isNotEmpty() }?.let { data = Uri.parse(it) }
        // Extra types follow the JSON value: Boolean, Int and Long stay as they are, other numbers
        // become Double, and anything else becomes its string. For example, 1.5 becomes a double
        // extra and a nested object becomes its JSON text.
        json.optJSONObject("extras")?.let { extras ->
            extras.keys().forEach { key ->
                when (val v = extras.get(key)) {
                    is Boolean -> putExtra(key, v)
                    is Int -> putExtra(key, v)
                    is Long -> putExtra(key, v)
                    is Number -> putExtra(key, v.toDouble())
                    else -> putExtra(key, v.toString())
                }
            }
        }
    }

    /** The replacement server acting as the far side. */
    private fun server(hook: JSONObject): Any? {
        // Only the first key names the hook; its value holds the arguments, or an empty object if
        // it is missing or not an object.
        val name = hook.keys().next()
        val a = hook.optJSONObject(name) ?: JSONObject()
        // Optional string argument: absent or empty becomes null.
        fun s(key: String) = a.optString(key, "").takeIf { it.isNotEmpty() }
        return when (name) {
            "token" -> SolvidorServer.token(a.getString("user"))
            "awaitSession" -> {
                // Waits up to wait ms, 10000 by default, settling in 50 ms slices until the server
                // has a session for the user, then returns that session or null.
                val end = System.currentTimeMillis() + a.optLong("wait", 10000)
                while (SolvidorServer.sessionOf(a.getString("user")) == null && System.currentTimeMillis() < end) settle(50)
                SolvidorServer.sessionOf(a.getString("user"))
            }
            "ring" -> SolvidorServer.ring(s("user"), a.optString("from", "01000000000"))
            "legStatus" -> SolvidorServer.legStatus(a.getString("status"), s("legId"))
            "hangUp" -> SolvidorServer.hangUp(s("legId"))
            "sendMessage" -> SolvidorServer.sendMessage(a.getString("text"), s("conversationId"))
            "sendCustomEvent" -> SolvidorServer.sendCustomEvent(a.getString("name"), a.optString("body", "{}"), s("conversationId"))
            "endSession" -> SolvidorServer.endSession(s("sessionId"))
            "emergencyPresence" -> SolvidorServer.emergencyPresence(a.optBoolean("present", true), s("callId"))
            "emergencyDisconnect" -> SolvidorServer.emergencyDisconnect(s("callId"))
            else -> "unknown hook $name"
        }
    }
}
