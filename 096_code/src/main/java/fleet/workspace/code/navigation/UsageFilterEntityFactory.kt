/*
 * Maps a filter index to a filter entity for one session, returning null when the map has no name
 * for that index and otherwise finding or creating the named filter in the change scope.
 */
package fleet.workspace.code.navigation

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute

import fleet.common.places.DefaultFilterStateEntity
import fleet.common.places.PlacesFilterEntity
import fleet.util.UID

private class UsageFilterEntityFactory(private val allFilters: Map<Int, String>, private val changeScope: ChangeScope, private val sessionUID: UID) : (Int) -> PlacesFilterEntity? {
  override fun invoke(index: Int): PlacesFilterEntity? {
    // For example, with allFilters {0 to "tests"}, index 1 yields null and index 0 yields the
    // session's "tests" filter.
    return allFilters[index]?.let { filterName ->
      changeScope.withDefaultPart(2) {
        // Reuse the session's filter with this name, or create it with the default active state
        entities(PlacesFilterEntity.sessionUIDAttr, sessionUID).firstOrNull { filter ->
          val dbByName = filter.name
          dbByName == filterName
        } ?: new(PlacesFilterEntity) {
          it[PlacesFilterEntity.nameAttr] = filterName
          // Starts inactive when no default filter state has this name.
          it[PlacesFilterEntity.activeAttr] = entityOnNonUniqueAttribute(DefaultFilterStateEntity.nameAttr, filterName)?.active ?: false
          it[PlacesFilterEntity.sessionUIDAttr] = sessionUID
        }
      }
    }
  }
}
