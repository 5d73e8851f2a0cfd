/*
 * Marks a place collection as holding usages, then, if it still exists, streams project-wide usage
 * results into it as usage places.
 */
package fleet.workspace.code.navigation

import com.jetbrains.rhizomedb.exists

import fleet.api.SourcePosition
import fleet.common.places.PlaceCollectionEntity
import fleet.common.places.PlacesFindScope
import fleet.common.places.collectPlacesWithSearchScope
import fleet.kernel.change
import fleet.util.UID

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.collectUsagePlaces(
  api: WorkspaceNavigationApiImpl,
  placeCollection: PlaceCollectionEntity,
  preservedPosition: suspend () -> SourcePosition,
) {
  // The check sits inside the transaction, so the subject is only written to an entity that exists
  // there.
  change {
    if (placeCollection.exists()) {
      set(placeCollection, PlaceCollectionEntity.subjectAttr, "usage")
    }
  }
  if (placeCollection.exists()) {
    // One UID per run, shared by every usage place created below.
    val sessionUID = UID.random()
    collectPlacesWithSearchScope(
      placeCollection,
      api.usagesFactory(preservedPosition),
      PlacesFindScope.AllProject,
      api.placesScopeChangedBus,
      this,
    ) { (usage, targets, allFilters) ->
      with(api) {
        createUsagePlace(sessionUID, usage, targets, allFilters)
      }
    }
  }
}
