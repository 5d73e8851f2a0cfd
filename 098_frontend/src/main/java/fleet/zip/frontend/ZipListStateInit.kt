/*
 * Builds a new ListState on each call, with null and an empty persistent hash set.
 */
package fleet.zip.frontend

import kotlinx.collections.immutable.persistentHashSetOf

import elnovia.ui.components.list.ListState

internal val ZipListStateInit: () -> ListState = {
  ListState(null, persistentHashSetOf())
}
