package start

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.brisavik.kride.MainActivity
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.Values
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.SolvidorServer
import java.io.File

/**
 * The start: launches the app as Android would (Robolectric reads the manifest, creates
 * MainApplication, then MainActivity), with the replacement server started and the library pointed
 * at it, then plays the Dart side from the JSON-lines file named by -Dkride.script, printing each
 * reply and every call the app makes to Dart. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
class StartRunner {

    private val pending = mutableListOf<Pair<String, DartExecutor.Reply>>()

    @Test
    fun run() {
        val script = File(System.getProperty("kride.script") ?: error("-Dkride.script=<file of JSON lines> is required"))
        println("server: " + SolvidorServer.useForLibrary())
        DartExecutor.setInvocationListener {
            println("to dart: ${it.channel}.${it.method} ${Values.toJsonText(it.arguments)}")
        }
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        println("started: ${activity.application.javaClass.name}, ${activity.javaClass.name}")
        try {
            script.readLines().filter { it.isNotBlank() && !it.trimStart().startsWith("//") }.forEach { line ->
                println("> $line")
                val step = JSONObject(line)
                when {
                    step.has("channel") -> {
                        val engine = step.optString("engine", "")
                        val executor = if (engine.isEmpty()) activity.flutterEngine!!.dartExecutor
                        else FlutterEngineCache.getInstance()[engine]!!.dartExecutor
                        val label = "${step.getString("channel")}.${step.getString("method")}"
                        pending += label to executor.dartCall(step.getString("channel"), step.getString("method"), step.opt("args").takeIf { it != JSONObject.NULL })
                        settle(200)
                    }
                    step.has("view") -> {
                        val registry = activity.flutterEngine!!.platformViewRegistry
                        val view = registry.createView(step.getString("view"), step.getInt("id"), step.opt("args").takeIf { it != JSONObject.NULL })
                        println("view ${step.getInt("id")}: ${view.view?.javaClass?.name}")
                        settle(200)
                    }
                    step.has("intent") -> {
                        controller.newIntent(intentOf(step.getJSONObject("intent")))
                        settle(200)
                    }
                    step.has("activityResult") -> {
                        val r = step.getJSONObject("activityResult")
                        val data = r.optJSONObject("data")?.let { intentOf(it) }
                        Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
                            .apply { isAccessible = true }
                            .invoke(activity, r.getInt("requestCode"), r.getInt("resultCode"), data)
                        settle(200)
                    }
                    step.has("permissionResult") -> {
                        val r = step.getJSONObject("permissionResult")
                        val permissions = r.getJSONArray("permissions").let { a -> Array(a.length()) { a.getString(it) } }
                        val grants = r.getJSONArray("grantResults").let { a -> IntArray(a.length()) { a.getInt(it) } }
                        activity.onRequestPermissionsResult(r.getInt("requestCode"), permissions, grants)
                        settle(200)
                    }
                    step.has("server") -> {
                        println("server: " + server(step.getJSONObject("server")))
                        settle(200)
                    }
                    step.has("idle") -> settle(step.getLong("idle"))
                    else -> println("unknown step")
                }
            }
            settle(200)
            pending.forEach { (label, _) -> println("reply $label: no reply") }
        } finally {
            DartExecutor.setInvocationListener(null)
            controller.pause().stop().destroy()
        }
    }

    /** Runs the main looper and background work for [ms], printing replies as they arrive. */
    private fun settle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        do {
            shadowOf(Looper.getMainLooper()).idle()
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

    private fun intentOf(json: JSONObject): Intent = Intent(json.optString("action", null)).apply {
        json.optString("data", "").takeIf { it.isNotEmpty() }?.let { data = Uri.parse(it) }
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
        val name = hook.keys().next()
        val a = hook.optJSONObject(name) ?: JSONObject()
        fun s(key: String) = a.optString(key, "").takeIf { it.isNotEmpty() }
        return when (name) {
            "token" -> SolvidorServer.token(a.getString("user"))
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
