/*
 * Orders entity–title pairs by title alone, in natural string order, so equal titles compare as
 * zero.
 */
package fleet.plugins.devkit.frontend.db

internal class EntityTitleComparator : Comparator<Pair<DatabaseViewTreeItem.Entity, String>> {
  override fun compare(a: Pair<DatabaseViewTreeItem.Entity, String>, b: Pair<DatabaseViewTreeItem.Entity, String>): Int {
    return compareValues(a.second, b.second)
  }
}
