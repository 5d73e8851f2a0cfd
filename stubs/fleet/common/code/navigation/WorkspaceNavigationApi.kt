// Stand-in for the host's workspace navigation API: searches whose found places form a place collection owned by a user.
package fleet.common.code.navigation

import fleet.api.SourcePosition
import fleet.api.topology.ApiKey
import fleet.api.topology.MethodlessApiDescriptor
import fleet.common.places.PlaceCollectionEntity
import fleet.common.places.PlacesFindScope
import fleet.common.user.UserEntity
import fleet.kernel.DurableRef
import fleet.protocol.code.navigation.NavigationReference
import fleet.protocol.code.navigation.SymbolDefinition
import fleet.rpc.RemoteApi
import kotlinx.serialization.builtins.serializer

/**
 * Navigation requests keyed by source position; most return a place collection owned by the given
 * user. Here the key's descriptor throws instead of building any remote client.
 */
interface WorkspaceNavigationApi : RemoteApi<Unit> {
  suspend fun findDefinition(sourcePosition: SourcePosition, ownerUserID: DurableRef<UserEntity>): DurableRef<PlaceCollectionEntity>
  suspend fun findTypeDefinition(sourcePosition: SourcePosition, ownerUserID: DurableRef<UserEntity>): DurableRef<PlaceCollectionEntity>
  suspend fun findUsages(sourcePosition: SourcePosition, ownerUserID: DurableRef<UserEntity>): DurableRef<PlaceCollectionEntity>
  suspend fun findHyperlinkReferences(sourcePosition: SourcePosition): List<NavigationReference>
  suspend fun updateSearchScope(newScope: PlacesFindScope, placeCollection: DurableRef<PlaceCollectionEntity>)
  suspend fun findSubSymbols(sourcePosition: SourcePosition, ownerUserID: DurableRef<UserEntity>): DurableRef<PlaceCollectionEntity>
  suspend fun findSuperSymbols(sourcePosition: SourcePosition, ownerUserID: DurableRef<UserEntity>): DurableRef<PlaceCollectionEntity>
  suspend fun findPrecomputedSymbols(
    sourcePosition: SourcePosition,
    title: String,
    symbols: List<SymbolDefinition>,
    ownerUserID: DurableRef<UserEntity>,
  ): DurableRef<PlaceCollectionEntity>

  companion object : ApiKey<WorkspaceNavigationApi> by ApiKey.build(
    MethodlessApiDescriptor("fleet.common.code.navigation.WorkspaceNavigationApi") { error("no remote client in this process") },
    Unit.serializer(),
  )
}
