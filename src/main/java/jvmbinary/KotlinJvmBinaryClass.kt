package jvmbinary

import names.ClassId
import source.SourceElement

/**
 * A compiled class whose annotations can be read; the caller supplies it.
 */
interface KotlinJvmBinaryClass {
    /**
     * Calls visitAnnotation for each class annotation, then visitEnd. cachedContents, when given,
     * are the class file bytes already read.
     */
    fun loadClassAnnotations(visitor: AnnotationVisitor, cachedContents: ByteArray?)

    interface AnnotationVisitor {
        fun visitAnnotation(classId: ClassId, source: SourceElement): AnnotationArgumentVisitor?

        fun visitEnd()
    }

    interface AnnotationArgumentVisitor
}
