package fleet.diff.common

/**
 * A fragment's number within one diff.
 */
typealias FragmentId = Long
