package fleet.git.protocol

import kotlinx.serialization.Serializable

/**
 * The state of a file on one side (index or work tree) of `git status`, one constant per status letter.
 */
@Serializable
enum class GitFileStatus {
  UNMODIFIED,
  MODIFIED,
  TYPE_CHANGED,
  ADDED,
  DELETED,
  RENAMED,
  COPIED,
  UPDATED_BUT_UNMERGED,
}
