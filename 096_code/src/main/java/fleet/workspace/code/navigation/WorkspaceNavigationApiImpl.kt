/*
 * Answers navigation queries (definition, type definition, usages, sub- and super-symbols,
 * precomputed symbols, hyperlink references) by asking the services that `all(NavigationApi)` or
 * `all(TypeHierarchyApi)` returns. Most results are turned into a `PlaceCollectionEntity` through
 * `collectPlaces`, and a durable reference to it is returned. Each query wraps its position with
 * `preservedPosition`, and each service lambda calls the returned function rather than passing the
 * raw position. Usages are produced per search scope by `usagesFactory`. `updateSearchScope`
 * pushes scope changes into `placesScopeChangedBus`, which the usages collection reads. Sub-symbol
 * lookup also streams target presentations through a channel that closes when the sub-symbol flow
 * completes.
 */
package fleet.workspace.code.navigation

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.SourcePosition
import fleet.api.codeinsight.UsagesTargetPresentation
import fleet.common.code.navigation.WorkspaceNavigationApi
import fleet.common.places.PlaceCollectionEntity
import fleet.common.places.PlaceEntity
import fleet.common.places.PlacesAndIndexingStatus
import fleet.common.places.PlacesFindScope
import fleet.common.places.SearchScopeChangedEvent
import fleet.common.places.collectPlaces
import fleet.common.places.collectPlacesWithSearchScope
import fleet.common.places.createPlace
import fleet.common.topology.all
import fleet.common.user.UserEntity
import fleet.kernel.DurableRef
import fleet.kernel.deprecatedUid
import fleet.kernel.plugins.PluginScope
import fleet.kernel.ref
import fleet.kernel.withEntities
import fleet.protocol.code.navigation.NavigationApi
import fleet.protocol.code.navigation.NavigationReference
import fleet.protocol.code.navigation.SymbolDefinition
import fleet.protocol.code.navigation.TypeHierarchyApi
import fleet.protocol.code.navigation.Usage
import fleet.rpc.client.RpcClientException
import fleet.util.UID
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.onCompletion
import kotlin.sequences.generateSequence

internal class WorkspaceNavigationApiImpl(private val pluginScope: PluginScope) : WorkspaceNavigationApi {
  /**
   * Has no replay but one extra buffer slot, so one `emit` can be buffered ahead of a slow
   * subscriber; with no subscribers at all, emitted events are simply dropped.
   */
  internal val placesScopeChangedBus = MutableSharedFlow<SearchScopeChangedEvent>(
    extraBufferCapacity = 1
  )

  /**
   * Collection kinds or titles handed to `collectPlaces`. The non-private ones can be referenced
   * from outside this class.
   */
  companion object {
    private const val DEFINITION = "definition"
    const val IMPLEMENTATION = "implementation"
    const val ANCESTOR = "ancestor"
    private const val TYPE_DEFINITION = "type definition"
    const val USAGE = "usage"
  }

  override suspend fun findDefinition(
    sourcePosition: SourcePosition,
    ownerUserID: DurableRef<UserEntity>,
  ): DurableRef<PlaceCollectionEntity> {

    val preservedPosition = preservedPosition(sourcePosition)
    val user = ownerUserID.deref()
    // Destructures into a result stream and an indexing status, and both go to `collectPlaces`.
    val (definitions, hasIndexing) = mergeFromServices(all(NavigationApi)) { service ->
      service.api.findDefinition(preservedPosition())
    }
    return ref(
      collectPlaces(
        DEFINITION,
        definitions,
        user,
        emptyFlow(),
        hasIndexing,
        { placeCollection ->
          withEntities(placeCollection) {
            // Only `findDefinition` passes this extra lambda, which calls the preserved position
            // again inside `withEntities` for the new collection.
            preservedPosition()
          }
        },
      ) { definition -> createPlace(location = definition.location) }
    )
  }

  override suspend fun findTypeDefinition(
    sourcePosition: SourcePosition,
    ownerUserID: DurableRef<UserEntity>,
  ): DurableRef<PlaceCollectionEntity> {

    val preservedPosition = preservedPosition(sourcePosition)
    val user = ownerUserID.deref()
    val (definitions, hasIndexing) = mergeFromServices(all(NavigationApi)) { service ->
      service.api.findTypeDefinition(preservedPosition())
    }
    return ref(
      collectPlaces(
        TYPE_DEFINITION,
        definitions,
        user,
        emptyFlow(),
        hasIndexing,
      ) { definition -> createPlace(location = definition.location) }
    )
  }

  /**
   * The `when` is an exhaustive expression, so a new `PlacesFindScope` value will not compile
   * until it is mapped here.
   */
  private fun PlacesFindScope.asNavigationApiScope() =
    when (this) {
      PlacesFindScope.Everything -> NavigationApi.Scope.Everything
      PlacesFindScope.AllProject -> NavigationApi.Scope.AllProject
      PlacesFindScope.ProjectFiles -> NavigationApi.Scope.ProjectFiles
    }

  /**
   * Returns a function instead of results, so `collectPlacesWithSearchScope` can rerun the query
   * for each scope. Every call queries the services again with a freshly read position. Each
   * triple holds the usage, its targets and a map from filter index to filter name.
   */
  internal fun usagesFactory(
    preservedPosition: suspend () -> SourcePosition,
  ): (PlacesFindScope) -> PlacesAndIndexingStatus<Triple<Usage, List<UsagesTargetPresentation>, Map<Int, String>>> =
    { scope ->
      mergeFromServices(all(NavigationApi)) { service ->
        service.api.findUsages(preservedPosition(), scope.asNavigationApiScope())
      }
    }

  override suspend fun findUsages(
    sourcePosition: SourcePosition,
    ownerUserID: DurableRef<UserEntity>,
  ): DurableRef<PlaceCollectionEntity> {
    val preservedPosition = preservedPosition(sourcePosition)
    val user = ownerUserID.deref()
    // Shared by every filter presentation entity created for this one search, so they can be
    // grouped by session.
    val sessionUID = UID.random()
    return ref(
      collectPlacesWithSearchScope(
        USAGE,
        usagesFactory(preservedPosition),
        PlacesFindScope.AllProject,
        placesScopeChangedBus,
        user,
        pluginScope,
      ) { (usage, targetsPresentation, filterIndexToPresentationMap) ->
        createUsagePlace(
          sessionUID = sessionUID,
          usage = usage,
          targetsPresentation = targetsPresentation,
          filterPresentationMap = filterIndexToPresentationMap)
      }
    )
  }

  internal fun ChangeScope.createUsagePlace(
    sessionUID: UID,
    usage: Usage,
    targetsPresentation: List<UsagesTargetPresentation>,
    filterPresentationMap: Map<Int, String>,
  ): PlaceEntity {
    // `filterResult` may be null. In that case the seed is null, and the sequence and the
    // resulting set are empty.
    val filterResult = usage.filterResult
    // Walks the set bits of the filter result and maps each known filter index to a presentation entity
    val usageFilters = generateSequence(filterResult?.nextSetBit().takeIf { it != -1 }) { previousBit ->
      filterResult?.nextSetBit(previousBit + 1)?.takeIf { it != -1 }
    }
      .mapNotNull { filterIndex ->
        filterPresentationMap[filterIndex]?.let { filterName ->
          FilterPresentationEntity.Default.new {
            it[FilterPresentationEntity.SessionUID] = sessionUID
            it[FilterPresentationEntity.Presentation] = UsagesFilterPresentation(filterName, filterIndex)
          }
        }
      }
      .toSet()
    // `with(usage)` makes `location`, `line`, `linePreview` and `access` resolve to the usage's
    // own properties.
    return with(usage) {
      createPlace(
        location = location,
        lineStartOffset = lineStartOffset,
        line = line,
        secondaryText = linePreview,
        filterPresentations = usageFilters,
        targetsPresentation = targetsPresentation,
        access = access
      )
    }
  }

  override suspend fun findHyperlinkReferences(sourcePosition: SourcePosition): List<NavigationReference> {
    val preservedPosition = preservedPosition(sourcePosition)
    // Services are queried one after another. An `RpcClientException` is logged and that service
    // contributes nothing, while other exceptions propagate. The plain list of references is
    // returned without creating a place collection.
    return all(NavigationApi).mapNotNull { nav ->
      try {
        val api = nav.api
        api.findReference(preservedPosition())
      }
      catch (e: RpcClientException) {
        logger.debug(e, "findReference failed due to RPC exception $e. It wont be retried")
        null
      }
    }
  }

  override suspend fun updateSearchScope(
    newScope: PlacesFindScope,
    placeCollection: DurableRef<PlaceCollectionEntity>,
  ) {
    // If the collection no longer resolves, nothing is emitted. The event carries the new scope
    // and the collection's uid, so a listener can tell which collection to refresh.
    placeCollection.derefOrNull()?.let { entity ->
      placesScopeChangedBus.emit(SearchScopeChangedEvent(newScope, entity.deprecatedUid()))
    }
  }

  override suspend fun findSubSymbols(
    sourcePosition: SourcePosition,
    ownerUserID: DurableRef<UserEntity>,
  ): DurableRef<PlaceCollectionEntity> {
    val preservedPosition = preservedPosition(sourcePosition)
    val user = ownerUserID.deref()
    // Unlimited capacity means the `send` inside each service lambda never suspends waiting for
    // the consumer.
    val targetsChannel = Channel<List<UsagesTargetPresentation>>(capacity = Channel.UNLIMITED)
    // Each service's targets are sent into the channel as its result arrives, alongside the
    // sub-symbols themselves.
    val (subSymbols, hasIndexing) = mergeFromServices(all(TypeHierarchyApi)) { service ->
      service.api.getSubSymbols(preservedPosition()).also { result -> targetsChannel.send(result.targets) }
    }

    return ref(
      collectPlaces(
        IMPLEMENTATION,
        // the targets channel is closed once all sub-symbols have been collected
        subSymbols.onCompletion { targetsChannel.close() },
        user,
        targetsChannel.consumeAsFlow(),
        hasIndexing,
      ) { definition -> createPlace(location = definition.location) }
    )
  }

  override suspend fun findSuperSymbols(
    sourcePosition: SourcePosition,
    ownerUserID: DurableRef<UserEntity>,
  ): DurableRef<PlaceCollectionEntity> {
    val preservedPosition = preservedPosition(sourcePosition)
    val user = ownerUserID.deref()
    // Same shape as the type-definition query, but backed by the type-hierarchy services.
    val (superSymbols, hasIndexing) = mergeFromServices(all(TypeHierarchyApi)) { service ->
      service.api.getSuperSymbols(preservedPosition())
    }
    return ref(
      collectPlaces(
        ANCESTOR,
        superSymbols,
        user,
        emptyFlow(),
        hasIndexing,
      ) { definition -> createPlace(location = definition.location) }
    )
  }

  override suspend fun findPrecomputedSymbols(
    sourcePosition: SourcePosition,
    title: String,
    symbols: List<SymbolDefinition>,
    ownerUserID: DurableRef<UserEntity>,
  ): DurableRef<PlaceCollectionEntity> {
    // No services are queried here. The supplied symbols become the flow directly, the caller's
    // title names the collection, and no indexing status or targets stream is passed.
    val user = ownerUserID.deref()
    return ref(
      collectPlaces(
        title,
        symbols.asFlow(),
        user,
      ) { definition -> createPlace(location = definition.location) }
    )
  }
}
