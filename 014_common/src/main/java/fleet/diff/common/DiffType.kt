package fleet.diff.common

/**
 * The kind of one word change inside a fragment.
 */
enum class DiffType {
  ADDED,
  DELETED,
  MODIFIED,
}
