// Stand-in for the tiara analytics SDK's class M4.n_2 (not served by any registry): the
// user profile, built with b_2 and changed in place later. Fields are kept under the builder
// setter's name; each in-place setter writes the field that TiaraPlugin fills from the same JSON
// key through the builder (C=t, D=u, F=x, G=B, E=v+E, I=F, J=G, K=H, L=I; c() reads v, o() reads E).
package M4

class n_2 private constructor(val fields: MutableMap<String, Any?>) {
    class b_2 {
        private val fields = LinkedHashMap<String, Any?>()
        fun t(value: String) = apply { fields["t"] = value }
        fun u(value: String) = apply { fields["u"] = value }
        fun v(value: String) = apply { fields["v"] = value }
        fun w(value: String) = apply { fields["w"] = value }
        fun x(value: String) = apply { fields["x"] = value }
        fun B(value: String) = apply { fields["B"] = value }
        fun C(value: String) = apply { fields["C"] = value }
        fun D(value: String) = apply { fields["D"] = value }
        fun y(value: Int) = apply { fields["y"] = value }
        fun z(value: Int) = apply { fields["z"] = value }
        fun E(value: Boolean) = apply { fields["E"] = value }
        fun F(value: Boolean) = apply { fields["F"] = value }
        fun G(value: Boolean) = apply { fields["G"] = value }
        fun H(value: Map<String, String>) = apply { fields["H"] = value }
        fun I(value: Map<String, String>) = apply { fields["I"] = value }
        fun A() = n_2(LinkedHashMap(fields))
    }

    fun c(): String? = fields["v"] as String?
    fun o(): Boolean = fields["E"] as Boolean? ?: false
    fun C(value: String) { fields["t"] = value }
    fun D(value: String) { fields["u"] = value }
    fun F(value: String) { fields["x"] = value }
    fun G(value: String) { fields["B"] = value }
    fun E(adId: String?, limited: Boolean) { fields["v"] = adId; fields["E"] = limited }
    fun I(value: Boolean) { fields["F"] = value }
    fun J(value: Boolean) { fields["G"] = value }
    fun K(value: Map<String, String>) { fields["H"] = value }
    fun L(value: Map<String, String>) { fields["I"] = value }
}
