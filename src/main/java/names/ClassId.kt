package names

/**
 * A class named by its package and its name inside that package.
 */
data class ClassId(
    val packageFqName: String,
    val relativeClassName: String
) {
    companion object {
        /**
         * "a.b.C" becomes package "a.b", class "C"; a name without dots is in the root package.
         */
        @JvmStatic
        fun topLevel(fqName: String): ClassId =
            ClassId(fqName.substringBeforeLast('.', ""), fqName.substringAfterLast('.'))
    }
}
