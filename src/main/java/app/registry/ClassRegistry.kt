/*
 * Keeps a set of class IDs built from six annotation names plus one top-level class ID, and checks
 * whether a compiled class carries the target annotation by visiting its class annotations.
 */
package app.registry

import annotations.AnnotationNames
import annotations.TargetAnnotation
import jvmbinary.KotlinJvmBinaryClass
import names.ClassId
import source.SourceElement

/**
 * 특정 클래스 ID 집합과 최상위 클래스 ID 상수를 관리하는 객체입니다.
 */
object ClassRegistry {
    /**
     * Duplicate names collapse in the set, so it may hold fewer than six IDs.
     */
    val allowedClassIds: Set<ClassId> = listOf(
        AnnotationNames.FIRST_SPECIAL_NAME,
        AnnotationNames.SECOND_SPECIAL_NAME,
        AnnotationNames.THIRD_SPECIAL_NAME,
        AnnotationNames.FOURTH_SPECIAL_NAME,
        AnnotationNames.FIFTH_SPECIAL_NAME,
        AnnotationNames.SIXTH_SPECIAL_NAME
    ).mapTo(mutableSetOf()) { ClassId.topLevel(it) }

    val topLevelClassId: ClassId = ClassId.topLevel(AnnotationNames.TOP_LEVEL_CLASS_NAME)

    /**
     * 클래스에 특정 어노테이션이 존재하는지 여부를 확인합니다.
     */
    fun hasTargetAnnotation(klass: KotlinJvmBinaryClass): Boolean {
        var hasAnnotation = false
        klass.loadClassAnnotations(object : KotlinJvmBinaryClass.AnnotationVisitor {
            override fun visitAnnotation(
                classId: ClassId,
                source: SourceElement
            ): KotlinJvmBinaryClass.AnnotationArgumentVisitor? {
                // Returning null skips the annotation's arguments; the flag is only ever set,
                // never cleared, so one match among several annotations makes the result true.
                if (classId == TargetAnnotation.classId) hasAnnotation = true
                return null
            }

            override fun visitEnd() {}
        }, null)
        return hasAnnotation
    }
}
