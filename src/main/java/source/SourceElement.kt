package source

/**
 * Where a declaration comes from, handed to annotation visitors.
 */
interface SourceElement
