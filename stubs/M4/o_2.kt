// Stand-in for the tiara analytics SDK's class M4.o_2 (not served by any registry): the
// tracker registry (j = set up with settings, m = register a profile under a key, d = look up)
// and the tracker itself (i = its profile, y/z/A/B/C/D = start a log, c = send what is queued).
// Nothing leaves the machine: a tracker keeps what was tracked and what was sent, to be read back.
package M4

import android.app.Application
import com.kakao.tiara.data.LogBuilder

class o_2 private constructor(val key: String) {
    companion object {
        var application: Application? = null
        var settings: g_2? = null
        val trackers = LinkedHashMap<String, o_2>()

        fun j(application: Application, settings: g_2) {
            this.application = application
            this.settings = settings
        }

        fun m(key: String, profile: n_2): o_2 =
            trackers.getOrPut(key) { o_2(key) }.also { it.profile = profile; it.pending.add(profile) }

        fun d(key: String): o_2? = trackers[key]
    }

    private var profile: n_2? = null
    private val pending = ArrayList<Any>()
    /** Every log tracked, in order. */
    val tracked = ArrayList<LogBuilder>()
    /** Every profile and log sent, in order. */
    val sent = ArrayList<Any>()

    internal fun queue(log: LogBuilder) {
        tracked.add(log)
        pending.add(log)
    }

    fun i(): n_2? = profile
    fun y(name: String) = N4.b_2(this, name)
    fun z(name: String) = N4.c_2(this, name)
    fun A(name: String) = N4.d_2(this, name)
    fun B(name: String) = N4.e_2(this, name)
    fun C(name: String) = N4.f_2(this, name)
    fun D(name: String) = N4.g_2(this, name)

    fun c() {
        sent.addAll(pending)
        pending.clear()
    }
}
