package app.fragment

import androidx.fragment.app.Fragment

/**
 * Base of the strict-mode violations: the fragment that broke a rule and what it did.
 */
abstract class Violation(
    val fragment: Fragment,
    message: String?
) : RuntimeException(message)
