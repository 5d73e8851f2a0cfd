/*
 * Labels a whole fragment; unlike DiffType, it also has UNCHANGED.
 */
package fleet.diff.common

enum class DiffFragmentType {
  ADDED,
  DELETED,
  MODIFIED,
  UNCHANGED,
}
