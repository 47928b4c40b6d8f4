/*
 * Covers several small helpers that share no state: ClassRegistry's target-annotation check, the
 * TypeVariance to KVariance mapping, the WrongNestedHierarchyViolation message and the
 * parent-directory helper on String paths. binaryClass builds a fake KotlinJvmBinaryClass that
 * reports the given annotations to a visitor and then ends the visit, so hasTargetAnnotation can
 * be tested without class files. The directory test writes under a TemporaryFolder, which JUnit
 * removes after each test.
 */
package app

import android.app.Application
import androidx.fragment.app.Fragment
import annotations.AnnotationNames
import annotations.TargetAnnotation
import app.fragment.WrongNestedHierarchyViolation
import app.registry.ClassRegistry
import app.types.KVariance
import app.types.toKotlinVariance
import file.FileUtils.ensureParentDirExists
import jvmbinary.KotlinJvmBinaryClass
import names.ClassId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import source.SourceElement
import variance.TypeVariance
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FragmentsTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * cachedContents is ignored; each annotation is reported with a fresh empty SourceElement, and
     * visitEnd is called only after all of them.
     */
    private fun binaryClass(vararg annotations: ClassId) = object : KotlinJvmBinaryClass {
        override fun loadClassAnnotations(
            visitor: KotlinJvmBinaryClass.AnnotationVisitor,
            cachedContents: ByteArray?
        ) {
            annotations.forEach { visitor.visitAnnotation(it, object : SourceElement {}) }
            visitor.visitEnd()
        }
    }

    @Test
    fun hasTargetAnnotationOnlyWhenTheTargetIsAmongTheAnnotations() {
        val other = ClassId.topLevel(AnnotationNames.FIRST_SPECIAL_NAME)
        // The result is true when the target is present, even alongside another annotation.
        assertTrue(ClassRegistry.hasTargetAnnotation(binaryClass(other, TargetAnnotation.classId)))
        assertFalse(ClassRegistry.hasTargetAnnotation(binaryClass(other)))
        // A class with no annotations at all counts as lacking the target.
        assertFalse(ClassRegistry.hasTargetAnnotation(binaryClass()))
        // other is expected among allowedClassIds, yet on its own it does not satisfy
        // hasTargetAnnotation.
        assertTrue(ClassRegistry.allowedClassIds.contains(other))
    }

    @Test
    fun varianceMapsEachEntry() {
        // Expects one KVariance per TypeVariance entry, in declaration order.
        assertEquals(
            listOf(KVariance.INV, KVariance.IN, KVariance.OUT),
            TypeVariance.values().map { it.toKotlinVariance() }
        )
    }

    @Test
    fun wrongNestedHierarchyViolationNamesFragmentParentAndContainer() {
        val child = Fragment()
        val parent = Fragment()
        // The container id is printed in the message exactly as given.
        val violation = WrongNestedHierarchyViolation(child, parent, 42)

        // The child, not the parent, is reported as the violation's fragment.
        assertSame(child, violation.fragment)
        assertEquals(
            "Attempting to nest fragment $child within the view of parent fragment $parent " +
                "via container with ID 42 without using parent's childFragmentManager",
            violation.message
        )
    }

    @Test
    fun ensureParentDirExistsCreatesEveryMissingLevel() {
        val path = File(tmp.root, "a/b/c/file.txt").path
        // Three nested directory levels are missing before this call.
        path.ensureParentDirExists()
        assertTrue(File(tmp.root, "a/b/c").isDirectory)
        // Only directories are created, and the file itself must not exist yet.
        assertFalse(File(path).exists())
        // A second call, when every directory already exists, must not throw.
        path.ensureParentDirExists()
    }
}
