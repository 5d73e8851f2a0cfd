// Stand-in for the host's places: collecting the answers of a search into a place collection, one place each.
package fleet.common.places

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.exists
import fleet.api.Location
import fleet.api.SourcePosition
import fleet.api.codeinsight.Access
import fleet.api.codeinsight.UsagesTargetPresentation
import fleet.common.user.UserEntity
import fleet.kernel.change
import fleet.kernel.deprecatedUid
import fleet.kernel.tryWithCondition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

/** A new place at [location], with what its row shows. */
fun ChangeScope.createPlace(
  location: Location,
  lineStartOffset: Long? = null,
  line: Long? = null,
  secondaryText: String? = null,
  filterPresentations: Set<Entity> = emptySet(),
  targetsPresentation: List<UsagesTargetPresentation>? = null,
  access: Access? = null,
): PlaceEntity = new(PlaceEntity) {
  it[PlaceEntity.locationAttr] = location
  it[PlaceEntity.lineStartOffsetAttr] = lineStartOffset
  it[PlaceEntity.lineAttr] = line
  it[PlaceEntity.secondaryTextAttr] = secondaryText
  filterPresentations.forEach { f -> it.add(PlaceEntity.filterPresentationsAttr, f) }
  it[PlaceEntity.targetsPresentationAttr] = targetsPresentation
  it[PlaceEntity.accessAttr] = access
}

private suspend fun newPlaceCollection(subject: String, owner: UserEntity?, hasIndexing: Boolean): PlaceCollectionEntity = change {
  new(PlaceCollectionEntity) {
    it[PlaceCollectionEntity.subjectAttr] = subject
    it[PlaceCollectionEntity.ownerAttr] = owner
    it[PlaceCollectionEntity.targetsAttr] = emptyList()
    it[PlaceCollectionEntity.hasIndexingAttr] = hasIndexing
  }
}

/** Each answer of [places] becomes a place of [collection] while it exists. */
private suspend fun <T> fill(collection: PlaceCollectionEntity, places: Flow<T>, createPlace: ChangeScope.(T) -> PlaceEntity) {
  places.collect { item ->
    change { if (collection.exists()) collection.add(PlaceCollectionEntity.placesAttr, createPlace(item)) }
  }
}

/**
 * A new collection of the places found for [subject]: each answer of [places] becomes a place, each list of
 * [targets] adds to the collection's targets; returns once both are collected.
 */
suspend fun <T> collectPlaces(
  subject: String,
  places: Flow<T>,
  owner: UserEntity?,
  targets: Flow<List<UsagesTargetPresentation>> = emptyFlow(),
  hasIndexing: Boolean = false,
  origin: (suspend (PlaceCollectionEntity) -> SourcePosition)? = null,
  createPlace: ChangeScope.(T) -> PlaceEntity,
): PlaceCollectionEntity {
  val collection = newPlaceCollection(subject, owner, hasIndexing)
  if (origin != null) {
    val position = origin(collection)
    change { collection[PlaceCollectionEntity.originAttr] = position }
  }
  coroutineScope {
    launch {
      targets.collect { found ->
        change { if (collection.exists()) collection[PlaceCollectionEntity.targetsAttr] = collection.targets + found }
      }
    }
    fill(collection, places, createPlace)
  }
  return collection
}

/**
 * Fills [placeCollection] with what [factory] finds in [initialScope]; then, in [coroutineScope] and while the
 * collection exists, each event of [scopeChanges] for it replaces its places with what the factory finds in the
 * event's scope.
 */
suspend fun <T> collectPlacesWithSearchScope(
  placeCollection: PlaceCollectionEntity,
  factory: (PlacesFindScope) -> PlacesAndIndexingStatus<T>,
  initialScope: PlacesFindScope,
  scopeChanges: Flow<SearchScopeChangedEvent>,
  coroutineScope: CoroutineScope,
  createPlace: ChangeScope.(T) -> PlaceEntity,
) {
  val uid = placeCollection.deprecatedUid()
  suspend fun search(scope: PlacesFindScope) {
    val found = factory(scope)
    change {
      placeCollection.places.forEach { it.delete() }
      placeCollection[PlaceCollectionEntity.scopeAttr] = scope
      placeCollection[PlaceCollectionEntity.hasIndexingAttr] = found.hasIndexing
    }
    fill(placeCollection, found.places, createPlace)
  }
  coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) {
    tryWithCondition({ placeCollection.exists() }) {
      scopeChanges.filter { it.placeCollectionUid == uid }.collect { search(it.scope) }
    }
  }
  search(initialScope)
}

/** The same for a new collection of [subject], owned by [owner]. */
suspend fun <T> collectPlacesWithSearchScope(
  subject: String,
  factory: (PlacesFindScope) -> PlacesAndIndexingStatus<T>,
  initialScope: PlacesFindScope,
  scopeChanges: Flow<SearchScopeChangedEvent>,
  owner: UserEntity?,
  coroutineScope: CoroutineScope,
  createPlace: ChangeScope.(T) -> PlaceEntity,
): PlaceCollectionEntity {
  val collection = newPlaceCollection(subject, owner, false)
  collectPlacesWithSearchScope(collection, factory, initialScope, scopeChanges, coroutineScope, createPlace)
  return collection
}
