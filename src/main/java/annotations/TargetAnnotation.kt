package annotations

import names.ClassId

/**
 * The annotation ClassRegistry.hasTargetAnnotation looks for.
 */
object TargetAnnotation {
    val classId: ClassId = ClassId.topLevel("annotations.TargetAnnotation")
}
