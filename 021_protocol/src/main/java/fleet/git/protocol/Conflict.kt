package fleet.git.protocol

import kotlinx.serialization.Serializable

/**
 * How an unmerged path conflicts, one constant per pair of status letters of `git status`.
 */
@Serializable
enum class Conflict {
  BOTH_DELETED,
  ADDED_BY_US,
  DELETED_BY_THEM,
  ADDED_BY_THEM,
  DELETED_BY_US,
  BOTH_ADDED,
  BOTH_MODIFIED,
}
