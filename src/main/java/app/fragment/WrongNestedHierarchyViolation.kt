package app.fragment

import androidx.fragment.app.Fragment

/**
 * Violation that indicates the fragment was attempted to be attached via a container that is not
 * its parent's, but has a parent of its own.
 */
class WrongNestedHierarchyViolation(
    fragment: Fragment,
    val expectedParentFragment: Fragment,
    val containerId: Int
) : Violation(
    fragment,
    "Attempting to nest fragment $fragment within the view of parent fragment " +
            "$expectedParentFragment via container with ID $containerId" +
            " without using parent's childFragmentManager"
)
