package fleet.diff.common

/**
 * An offset in the left (before) or the right (after) text of a diff.
 */
sealed class DiffOffset {
  abstract val value: Long

  data class Left(override val value: Long) : DiffOffset()

  data class Right(override val value: Long) : DiffOffset()
}
