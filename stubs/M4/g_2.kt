// Stand-in for the tiara analytics SDK's class M4.g_2 (not served by any registry): the
// tracker settings TiaraPlugin.initialize builds with b_2 and hands to o_2.j. Keeps what was set,
// keyed by the setter's name.
package M4

import com.kakao.tiara.data.Deployment

class g_2 private constructor(val fields: Map<String, Any?>) {
    class b_2 {
        private val fields = LinkedHashMap<String, Any?>()
        fun i(value: Deployment) = apply { fields["i"] = value }
        fun j(value: Int) = apply { fields["j"] = value }
        fun k(value: Boolean) = apply { fields["k"] = value }
        fun h() = g_2(LinkedHashMap(fields))
    }
}
