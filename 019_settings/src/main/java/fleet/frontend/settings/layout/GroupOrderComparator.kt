/*
 * Sorts group-value pairs by each group's index in SettingsGroups.withoutOthersOrdered; unlisted
 * groups get -1 and sort first.
 */
package fleet.frontend.settings.layout

import fleet.frontend.settings.SettingsGroup
import fleet.frontend.settings.SettingsGroups

internal class GroupOrderComparator<T> : Comparator<Pair<SettingsGroup, T>> {
  override fun compare(o1: Pair<SettingsGroup, T>, o2: Pair<SettingsGroup, T>): Int {
    return SettingsGroups.withoutOthersOrdered.indexOf(o1.first).compareTo(SettingsGroups.withoutOthersOrdered.indexOf(o2.first))
  }
}
