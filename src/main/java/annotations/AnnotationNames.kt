/*
 * Constants holding fully qualified annotation names. Being const val, each value is inlined
 * wherever it is used.
 */
package annotations

/**
 * Fully qualified names of the annotations the registry treats specially.
 */
object AnnotationNames {
    const val FIRST_SPECIAL_NAME = "annotations.FirstSpecial"
    const val SECOND_SPECIAL_NAME = "annotations.SecondSpecial"
    const val THIRD_SPECIAL_NAME = "annotations.ThirdSpecial"
    const val FOURTH_SPECIAL_NAME = "annotations.FourthSpecial"
    const val FIFTH_SPECIAL_NAME = "annotations.FifthSpecial"
    const val SIXTH_SPECIAL_NAME = "annotations.SixthSpecial"
    /**
     * Unlike the six numbered special names, this one names a top-level class annotation.
     */
    const val TOP_LEVEL_CLASS_NAME = "annotations.TopLevelClass"
}
